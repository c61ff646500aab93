package com.torneno.processinsightsgeneration.insightsummary.actions;

import com.appian.copilot.consumer.bridge.CopilotRequestBridge;
import com.appian.copilot.providers.CopilotIdPicker;
import com.torneno.generation.actions.LLMCopilotCallAction;
import com.torneno.generation.actions.PipelineAction;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.actions.executors.ConditionalActionExecutor;
import com.torneno.generation.actions.executors.SyncActionExecutor;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.GenerationPipelineBuilder;
import com.torneno.generation.pipeline.PipelinePurpose;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processinsightsgeneration.insightsummary.copilot.InsightSummarySuggestionCopilot;
import com.torneno.tracing.SafeTracer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Responsible for building a {@link GenerationPipeline}.
 * <p>
 * The pipeline for generating mining insight summary consists of actions represented in the flow chart below.
 * <li> All required data dependencies are specified as class members and set in the constructor.
 * <li> Requests start the pipeline at the request action.
 * <li> Since each pipeline action/sub-action may have its own data type (specified in the generic class parameters),
 * which must be parsed in the action's handle method, casting may be required when passing data between actions.
 *
 * <pre> {@code
 *                PIPELINE FLOW CHART
 *                              .
 *          generate request    .
 *                  ↓           .
 *           [REQUEST-ACTION] - . --------→ [FINAL-ACTION]
 *                  ↓                             .
 *     call LLM copilot to generate suggestion    .
 *                  ↓                             .
 *        [LLM-COPILOT-CALL-ACTION] -------→ [FINAL-ACTION]
 *                  ↓                             .
 *       validate generated suggestion            .
 *                  ↓                             .
 *        [VALIDATION-ACTION] -----------→ [FINAL-ACTION]
 *                  ↓ (not a regeneration)        .
 *            save suggestion                     .
 *                  ↓                             .
 *         [SAVE-ACTION] ---------------→ [FINAL-ACTION]
 *                  ↓
 *           [FINAL-ACTION - success]
 *          (returns ResultPipelineData)
 *
 *
 * } </pre>
 */

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class InsightSummaryPipelineFactory {

    private final GenerationPipelineController generationPipelineController;
    private final MiningInsightService miningInsightService;
    private final SafeTracer safeTracer;
    private final InsightSummaryJsonHelper insightSummaryJsonHelper;
    private final CopilotRequestBridge copilotRequestBridge;
    private final InsightSummarySuggestionCopilot insightSummarySuggestionCopilot;
    private final CopilotIdPicker copilotIdPicker;

    public InsightSummaryPipelineFactory(GenerationPipelineController generationPipelineController,
            MiningInsightService miningInsightService,
            SafeTracer safeTracer,
            InsightSummaryJsonHelper insightSummaryJsonHelper,
            CopilotRequestBridge copilotRequestBridge,
            InsightSummarySuggestionCopilot insightSummarySuggestionCopilot,
            CopilotIdPicker copilotIdPicker) {
        this.generationPipelineController = generationPipelineController;
        this.miningInsightService = miningInsightService;
        this.safeTracer = safeTracer;
        this.insightSummaryJsonHelper = insightSummaryJsonHelper;
        this.copilotRequestBridge = copilotRequestBridge;
        this.insightSummarySuggestionCopilot = insightSummarySuggestionCopilot;
        this.copilotIdPicker = copilotIdPicker;
    }

    /**
     * LLMCopilotCallAction is created as a raw type and its executor generics cannot be checked,
     * which is why these warnings are suppressed.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public GenerationPipeline<PipelineData<Long, Void>> createPipeline(String pipelineId,
            String pipelineName,
            String description,
            boolean isRegenerate) {

        // The pipeline is built back to front because each action needs its successor's executor
        // at construction. Validation comes first, then the LLM call, then the request action.
        final InsightSummaryValidationAction nextAction;
        // Regeneration stops at validation. Its validation action gets no executor, so the summary
        // is returned and not persisted.
        if (isRegenerate) {
            nextAction = new InsightSummaryValidationAction();
        } else {
            InsightSummarySaveAction insightSummarySaveAction = new InsightSummarySaveAction(miningInsightService);

            // The save action is reachable only in generation mode, so its executor is always
            // conditional.
            ActionExecutor savingActionExecutor = new ConditionalActionExecutor(generationPipelineController, insightSummarySaveAction);

            nextAction = new InsightSummaryValidationAction(savingActionExecutor);
        }

        LLMCopilotCallAction<MiningInsight> llmCopilotCallAction = new LLMCopilotCallAction(copilotRequestBridge,
                safeTracer,
                getExecutor(isRegenerate, nextAction),
                copilotIdPicker);

        final InsightSummaryRequestPipelineAction requestAction = new InsightSummaryRequestPipelineAction(miningInsightService,
                insightSummaryJsonHelper,
                insightSummarySuggestionCopilot.getGenerationCopilot(),
                getExecutor(isRegenerate, llmCopilotCallAction));

        // The target class MiningInsight matches the entity that the request action loads from the
        // incoming id.
        return GenerationPipelineBuilder.<PipelineData<Long, Void>>newBuilder().pipelineId(pipelineId)
                .pipelineName(pipelineName)
                .description(description)
                .requestAction(requestAction)
                .targetClass(MiningInsight.class)
                .purpose(PipelinePurpose.CONTENT_GENERATION)
                .build();
    }

    /**
     * Instantiates the appropriate ActionExecutor based on the operation type.
     * Regeneration uses a {@link SyncActionExecutor}, while generation uses a {@link ConditionalActionExecutor}.
     *
     * @param <T> The expected type of data for the current action
     * @param isRegenerate Whether this is a regeneration operation
     * @param nextAction The next action in the pipeline
     * @return The appropriate ActionExecutor implementation
     */
    private <T extends PipelineData<?, ?>> ActionExecutor<T> getExecutor(boolean isRegenerate, PipelineAction<T, ?> nextAction) {
        // Both executor kinds share one GenerationPipelineController, and each executor runs
        // exactly the one action passed in.
        return isRegenerate
                ? new SyncActionExecutor<>(generationPipelineController, nextAction)
                : new ConditionalActionExecutor<>(generationPipelineController, nextAction);
    }
}
