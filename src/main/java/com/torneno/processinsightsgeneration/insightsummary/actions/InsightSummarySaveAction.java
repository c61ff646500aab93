package com.torneno.processinsightsgeneration.insightsummary.actions;

import com.torneno.generation.actions.AbstractSavePipelineAction;
import com.torneno.generation.actions.executors.NoActionFinalExecutor;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processinsightsgeneration.insightsummary.data.InsightSummaryResponsePipelineData;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the final action of the insight summary generation pipeline.
 * It saves the given summary as a note to the corresponding mining insight,
 * unless the mining insight already has notes.
 * <p>
 * It returns a {@link ResultPipelineData} to indicate that the insight summary generation is completed.
 */

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class InsightSummarySaveAction extends AbstractSavePipelineAction<InsightSummaryResponsePipelineData, PipelineData<?, ?>> {

    private static final Logger LOG = LoggerFactory.getLogger(InsightSummarySaveAction.class);

    private static final String ACTION_NAME = "InsightSummarySaveAction";

    private final MiningInsightService miningInsightService;

    public InsightSummarySaveAction(MiningInsightService miningInsightService) {
        super(ACTION_NAME, new NoActionFinalExecutor());
        this.miningInsightService = miningInsightService;
    }

    @Override
    protected PipelineData<?, ?> handle(InsightSummaryResponsePipelineData promptData) {
        // Only the ID is taken from the business data. The insight is reloaded so the notes check
        // sees the stored value.
        Long miningInsightId = promptData.getBusinessData().getId();
        try {
            MiningInsight savedInsight = miningInsightService.get(miningInsightId);
            String notes = savedInsight.getNotes();
            // Null, empty and whitespace-only notes count as no notes. Existing notes are never
            // overwritten, and the skip is reported as SAVE_ERROR error data with no cause instead
            // of a result.
            if (!StringUtils.isBlank(notes)) {
                // If an insight already has a note, we do not save the generated summary in the note.
                String errorMessage = "Skipping saving the generated summary in the Insight with the id " + miningInsightId + " "
                        + " because the Insight already has notes.";
                LOG.warn(errorMessage);

                return ErrorPipelineData.toErrorData(promptData,
                        null,
                        errorMessage,
                        PipelineException.SAVE_ERROR);
            }

            // Saving the generated summary as the note of the insight
            miningInsightService.updateDescription(miningInsightId, promptData.getContent().summary());

            LOG.info("The generated summary is saved in the Insight with the id {}.", miningInsightId);

            // The result carries the parsed summary record as content and the insight loaded above
            // as business data.
            return new ResultPipelineData(promptData.getContent(),
                    savedInsight,
                    promptData.getPipelineId(),
                    promptData.getTaskId(),
                    PipelineStatus.COMPLETED);
        } catch (Exception error) {
            // Any failure, including a failed lookup or update, becomes error data with
            // SAVE_ERROR, and nothing is rethrown.
            String errorMessage = "Failed to save the generated summary in the mining insight with the id " + miningInsightId
                    + ": " + error.getMessage();
            LOG.error(errorMessage, error);
            return ErrorPipelineData.toErrorData(promptData, error, errorMessage, PipelineException.SAVE_ERROR);
        }
    }
}
