/*
 * Final stage of the view-suggestion pipeline. It wraps the validated suggestions JSON in a
 * MiningScopeSuggestion tied to its mining process, saves it through the data manager, and returns
 * result data marked COMPLETED with the saved id. Any exception while building or saving is caught
 * and returned as error data with SAVE_ERROR rather than thrown.
 */
package com.torneno.processinsightsgeneration.views.actions;

import com.torneno.generation.actions.AbstractSavePipelineAction;
import com.torneno.generation.actions.executors.NoActionFinalExecutor;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.processinsightsgeneration.views.data.SuggestedViewsResponsePipelineData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This pipeline action is for persisting the results of the LLM-content generation
 * into the suggested views entities.
 */
public class SuggestedViewsSaveAction extends AbstractSavePipelineAction<SuggestedViewsResponsePipelineData, PipelineData<?, ?>> {
  private static final Logger LOG = LoggerFactory.getLogger(SuggestedViewsSaveAction.class);
  private static final String ACTION_NAME = "SuggestedViewsSaveAction";
  private final MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager;

  public SuggestedViewsSaveAction(
          MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager) {
    // NoActionFinalExecutor is used because no stage follows saving.
    super(ACTION_NAME, new NoActionFinalExecutor());
    this.miningSuggestionDataManager = miningSuggestionDataManager;
  }

  @Override
  protected PipelineData<?, ?> handle(SuggestedViewsResponsePipelineData promptData) {
    String validSuggestedViewsJson = promptData.getContent();
    // Read before the try block so the catch block can name the process id in its error message.
    MiningProcess miningProcess = promptData.getBusinessData().getMiningObject();
    try {
      MiningScopeSuggestion scopeSuggestion = createMiningScopeSuggestion(miningProcess, validSuggestedViewsJson);
      // The id returned by the data manager is logged and carried in the result data alongside the
      // JSON.
      Long scopeSuggestionsId = miningSuggestionDataManager.saveMiningSuggestion(scopeSuggestion);
      LOG.info("The generated Mining View suggestions is saved with the id {}.", scopeSuggestionsId);
      return new ResultPipelineData(validSuggestedViewsJson, scopeSuggestionsId, promptData.getPipelineId(),
              promptData.getTaskId(), PipelineStatus.COMPLETED);
    } catch (Exception error) {
      String errorMessage = "Failed to save Mining View suggestions for the Mining Process identified by " + miningProcess.getId();
      LOG.error(errorMessage, error);
      return ErrorPipelineData.toErrorData(promptData, error, errorMessage,
                      PipelineException.SAVE_ERROR);

    }
  }

  /**
   * Static, with no side effects apart from reading the clock, so it can build an entity without a
   * save action instance. The creation time is epoch milliseconds taken from
   * System.currentTimeMillis, and no id is set here.
   */
  public static MiningScopeSuggestion createMiningScopeSuggestion(
          MiningProcess miningProcess, String jsonText) {
    MiningScopeSuggestion scopeSuggestion = new MiningScopeSuggestion();
    scopeSuggestion.setSuggestionsJson(jsonText);
    scopeSuggestion.setCreatedTime(System.currentTimeMillis());
    scopeSuggestion.setMiningProcess(miningProcess);
    return scopeSuggestion;
  }
}
