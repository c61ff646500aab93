package com.torneno.processinsightsgeneration.insightsummary.actions;

import com.torneno.generation.actions.AbstractPromptPipelineAction;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMConversation;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processinsightsgeneration.insightsummary.data.InsightSummaryLLMPromptPipelineData;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Triggered by the {@code RequestData} for the request to start the insight summary generation.
 * <p>
 * It loads the requested mining insight and creates the conversation for the LLM Copilot.
 */

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class InsightSummaryRequestPipelineAction extends AbstractPromptPipelineAction<PipelineData<Long, Void>, 
        AbstractLLMPromptPipelineData<MiningInsight>> {

    private static final Logger LOG = LoggerFactory.getLogger(InsightSummaryRequestPipelineAction.class);

    private static final String ACTION_NAME = "InsightSummaryRequestAction";

    private final MiningInsightService miningInsightService;
    private final InsightSummaryJsonHelper insightSummaryJsonHelper;
    private final GenerationCopilot generationCopilot;

    /**
     * Constructs a new {@link InsightSummaryRequestPipelineAction}.
     *
     * @param miningInsightService       Service used to retrieve mining insight data.
     * @param insightSummaryJsonHelper   Helper used to convert mining insight data to JSON format.
     * @param generationCopilot          The LLM copilot used for generating insight summaries.
     * @param actionExecutor             Executor to run the next pipeline action.
     */
    public InsightSummaryRequestPipelineAction(MiningInsightService miningInsightService,
            InsightSummaryJsonHelper insightSummaryJsonHelper,
            GenerationCopilot generationCopilot,
            ActionExecutor<AbstractLLMPromptPipelineData<MiningInsight>> actionExecutor) {
        super(ACTION_NAME, actionExecutor);
        this.miningInsightService = miningInsightService;
        this.insightSummaryJsonHelper = insightSummaryJsonHelper;
        this.generationCopilot = generationCopilot;
    }

    /**
     * The request content is the mining insight id. A failure while loading the insight or
     * building the prompt, including JSON conversion, is returned as ErrorPipelineData with
     * PROMPT_GENERATION_ERROR and never thrown, so the pipeline can move to its final action.
     */
    @Override
    protected PipelineData<?, ?> handle(PipelineData<Long, Void> requestData) {
        Long miningInsightId = requestData.getContent();
        try {
            MiningInsight miningInsight = miningInsightService.get(miningInsightId);
            LLMConversation conversation = this.createConversation(miningInsight);
            // The pipeline id and task id are copied from the request so that later actions and
            // results stay tied to the same run.
            return new InsightSummaryLLMPromptPipelineData(conversation, miningInsight, requestData.getPipelineId(), 
                    requestData.getTaskId(), generationCopilot);
        } catch (Exception error) {
            // When the cause has no message, string concatenation puts the word "null" after the
            // colon.
            String errorMessage = "Failed to generate the prompt message for the Mining Insight with the id " + miningInsightId
                    + ": " + error.getMessage();
            LOG.error(errorMessage, error);
            return ErrorPipelineData.toErrorData(requestData, error, errorMessage, PipelineException.PROMPT_GENERATION_ERROR);
        }
    }

    /**
     * Creates a conversation for the LLM copilot containing the mining insight as JSON wrapped in data tags.
     * 
     * @param miningInsight The mining insight domain model to create a conversation for
     * @return A conversation for insight summary generation
     */
    protected LLMConversation createConversation(MiningInsight miningInsight) throws Exception {
        // The conversation holds a single message: the insight JSON wrapped in data tags. The
        // second argument is an empty immutable map.
        String promptMessage = wrapWithDataTags(insightSummaryJsonHelper.insightToJson(miningInsight));
        String[] messages = new String[] { promptMessage };
        return new LLMConversation(messages, Map.of());
    }
}
