package com.torneno.processinsightsgeneration.views.actions;

import com.torneno.generation.actions.AbstractValidationPipelineAction;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processinsightsgeneration.views.data.MiningProcessInfo;
import com.torneno.processinsightsgeneration.views.data.SuggestedViewsResponsePipelineData;
import com.torneno.processinsightsgeneration.views.util.AiSuggestedViewsParsingHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This pipeline action is for validating the LLM generation response delivered via
 * the LLMResponsePipelineData.
 * It produces the SuggestedViewsResponsePipelineData
 * with the validated content, which will then be saved, or error data
 * when the validation fails.
 */
public class SuggestedViewsValidationAction extends AbstractValidationPipelineAction<
        LLMResponsePipelineData<MiningProcessInfo>, SuggestedViewsResponsePipelineData> {
  private static final Logger LOG = LoggerFactory.getLogger(SuggestedViewsValidationAction.class);
  private static final String ACTION_NAME = "SuggestedViewsValidationAction";
  /**
   * Supplies the rules that drop views naming unknown activities or attributes.
   */
  private final AiSuggestedViewsParsingHelper aiSuggestedViewsParsingHelper;

  /**
   * The executor receives the SuggestedViewsResponsePipelineData this action produces on success.
   */
  public SuggestedViewsValidationAction(
          AiSuggestedViewsParsingHelper aiSuggestedViewsParsingHelper,
          ActionExecutor<SuggestedViewsResponsePipelineData> actionExecutor) {
    super(ACTION_NAME, actionExecutor);
    this.aiSuggestedViewsParsingHelper = aiSuggestedViewsParsingHelper;
  }

  /**
   * This validates the LLM response content using the AISuggestedViewsParsingHelper
   * method and produces either the SuggestedViewsResponsePipelineData
   * with the successfully validated content (in Json format), or error data
   * when the validation fails.
   * @param promptData - LLM response delivered to this pipeline action.
   * @return PipelineData produced by this validation
   */
  @Override
  protected PipelineData<?, ?> handle(LLMResponsePipelineData<MiningProcessInfo> promptData) {
    // The business data carries the allowed activities and attributes plus the mining object. It
    // is passed on unchanged so the save step can read the mining process.
    MiningProcessInfo miningProcessInfo = promptData.getBusinessData();
    try {
      // true turns on metric recording for dropped views and rejected responses. The returned JSON
      // holds only the views that passed. Single invalid views are removed silently and do not
      // fail the step.
      String validSuggestionsJson =
              aiSuggestedViewsParsingHelper.validateJson(promptData.getContent(),
                      miningProcessInfo.getActivities(), miningProcessInfo.getAttributes(), true);
      return new SuggestedViewsResponsePipelineData(validSuggestionsJson,
              miningProcessInfo, promptData.getPipelineId(), promptData.getTaskId());
    } catch (Exception error) {
      String errorMessage = "Failed to save View suggestions for the Mining Process identified by " + miningProcessInfo.getMiningObject().getId();
      LOG.error(errorMessage, error);
      return ErrorPipelineData.toErrorData(promptData, error, errorMessage,
                      PipelineException.VALIDATION_ERROR);
    }
  }
}
