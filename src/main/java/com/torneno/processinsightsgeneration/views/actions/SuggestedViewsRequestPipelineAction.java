package com.torneno.processinsightsgeneration.views.actions;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMConversation;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.miningdatasync.data.MiningSyncStatus;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processinsightsgeneration.actions.AbstractPromptMessageGenerationAction;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;
import com.torneno.processinsightsgeneration.views.data.MiningProcessInfo;
import com.torneno.processinsightsgeneration.views.data.SuggestedViewsLLMPromptPipelineData;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This pipeline action is for generating an LLMConversation, containing the prompt text
 * based on the corresponding Pipeline Request Data,
 * and delivering it as part of the LLMPromptPipelineData instance to the next pipeline action.
 * The input Pipeline Data for this action is assumed to be a String (containing
 * the id of the Mining Log for which the LLM content is to be generated).
 */
public class SuggestedViewsRequestPipelineAction extends AbstractPromptMessageGenerationAction<PipelineData<String, Void>, MiningProcessInfo> {
  /**
   * Turns a mining log id into an LLM conversation for view suggestions; every failure becomes
   * error pipeline data instead of an exception.
   */
  private static final Logger LOG = LoggerFactory.getLogger(SuggestedViewsRequestPipelineAction.class);

  /**
   * Passed to the conversation under "promptInputExample".
   */
  static final String INPUT_EXAMPLE_TEMPLATE_NAME = "miningProcessForViewSuggestion_example_input_v1";
  /**
   * Passed to the conversation under "promptOutputExample".
   */
  static final String OUTPUT_EXAMPLE_TEMPLATE_NAME = "miningViewSuggestion_example_output_v1";
  protected static final String GENERIC_ERROR_PREFIX = "Failed to generate a prompt message for the mining log id: ";
  protected static final String MINING_SERVICE_ERROR_PREFIX = "Failed to obtain MiningProcess by the mining log id: ";
  /**
   * The current sync status is appended to this text, or "null" when no process was found.
   */
  protected static final String DATA_SYNC_ERROR_PREFIX = "Cannot generate View suggestions for Mining Process with incomplete data sync; " +
      "the current sync status: ";
  private static final String ACTION_NAME = "SuggestedViewsRequestAction";

  /**
   * Constructor for the SuggestedViewsRequestAction. It is also responsible for
   * using the provided ActionExecutor to execute the next stage of the pipeline.
   *
   * @param processInsightsGenerationFacade - service class for fetching the required data at runtime.
   * @param generationCopilot - LLM Copilot to be used to generate prompts and process the LLM responses.
   * @param actionExecutor implementation of the ActionExecutor strategy
   */
  public SuggestedViewsRequestPipelineAction(
          ProcessInsightsGenerationFacade processInsightsGenerationFacade,
          GenerationCopilot generationCopilot,
          ActionExecutor<AbstractLLMPromptPipelineData<MiningProcessInfo>> actionExecutor) {
    super(ACTION_NAME, generationCopilot, processInsightsGenerationFacade, false, actionExecutor);
  }

  @Override
  protected PipelineData<?, ?> handle(PipelineData<String, Void> requestData) {
    String logId = requestData.getContent();
    // Any failure, including a missing or unsynced process, is logged with the log id and returned
    // as PROMPT_GENERATION_ERROR data with the cause attached, so the pipeline is never left with
    // an uncaught exception.
    try {
      MiningProcess miningProcess =  getMiningProcess(logId);
      MiningProcessInfo miningProcessInfo = createSuggestedViewsBizData(miningProcess);
      LLMConversation conversation = createConversation(miningProcessInfo);
      return new SuggestedViewsLLMPromptPipelineData(conversation,
              miningProcessInfo, requestData.getPipelineId(), requestData.getTaskId(), generationCopilot);
    } catch (Exception error) {
      String errorMessage = GENERIC_ERROR_PREFIX + logId;
      LOG.error(errorMessage, error);
      return ErrorPipelineData.toErrorData(requestData,
              error, errorMessage, PipelineException.PROMPT_GENERATION_ERROR);
    }
  }

  /**
   * Accepts only a process that exists and whose status is neither SYNC_IN_PROGRESS nor
   * NOT_SYNCED; every other status passes.
   */
  private MiningProcess getMiningProcess(String logId) throws MiningSuggestionException {
    MiningProcess miningProcess;
    try {
      miningProcess = processInsightsGenerationFacade.getMiningProcessByLogId(logId);
    } catch (Exception e) {
      throw new MiningSuggestionException(MINING_SERVICE_ERROR_PREFIX + logId, e);
    }
    if ( miningProcess == null || miningProcess.getSyncStatus() == MiningSyncStatus.SYNC_IN_PROGRESS
        || miningProcess.getSyncStatus() == MiningSyncStatus.NOT_SYNCED ) {
      throw new MiningSuggestionException(DATA_SYNC_ERROR_PREFIX + (miningProcess == null ? null : miningProcess.getSyncStatus()));
    }
    return miningProcess;
  }

  private MiningProcessInfo createSuggestedViewsBizData(MiningProcess miningProcess) throws Exception {
    // Activities and attributes are read with the process's own log id, not the id from the
    // request.
    String logId = miningProcess.getLogId();
    List<String> sortedActivities = processInsightsGenerationFacade.getSortedActivities(logId,null);
    List<CopilotPromptAttributeValues> filteredAndSortedCategoricalAttributes = getCopilotPromptAttributeValues(logId, null);
    return new MiningProcessInfo(miningProcess, sortedActivities, filteredAndSortedCategoricalAttributes, null);
  }

  private LLMConversation createConversation(MiningProcessInfo bizData) {
    MiningProcess miningProcess = bizData.getMiningObject();

    String[] messages = constructMessages(miningProcess.getName(),
            miningProcess.getDescription(), bizData.getSortedActivities(),
            bizData.getFilteredAndSortedCategoricalAttributes(), null);
    // Only the template names are passed; the example texts are resolved from them elsewhere.
    Map<String, String> contextMap = Map.of("promptInputExample", getExampleInputTemplateName(),
            "promptOutputExample", getExampleOutputTemplateName());
    return new LLMConversation(messages, contextMap);
  }

  public String getExampleInputTemplateName() {
    return INPUT_EXAMPLE_TEMPLATE_NAME;
  }

  public String getExampleOutputTemplateName() {
    return OUTPUT_EXAMPLE_TEMPLATE_NAME;
  }
}
