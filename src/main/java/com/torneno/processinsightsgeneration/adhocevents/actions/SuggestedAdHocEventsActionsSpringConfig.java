/*
 * Assembles the ad hoc events suggestion pipeline from three actions chained through
 * SyncActionExecutor instances. The request action builds the prompt, its executor wraps the LLM
 * call action, and that action's executor wraps the validation action. Spring resolves the chain
 * from the end backwards, because each bean takes the next one as a parameter. The finished
 * pipeline is registered with the GenerationPipelineRegistry and also exposed as a bean under its
 * pipeline id.
 */
package com.torneno.processinsightsgeneration.adhocevents.actions;

import com.appian.copilot.consumer.bridge.CopilotRequestBridge;
import com.torneno.generation.actions.LLMCopilotCallAction;
import com.torneno.generation.actions.executors.SyncActionExecutor;
import com.torneno.generation.copilot.GenerationCopilotRegistry;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.GenerationPipelineBuilder;
import com.torneno.generation.pipeline.PipelinePurpose;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.generation.services.GenerationPipelineRegistry;
import com.torneno.generation.services.GenerationPipelineServicesSpringConfig;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.adhocevents.copilot.AdHocEventsSuggestionCopilot;
import com.torneno.tracing.SafeTracer;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ GenerationPipelineServicesSpringConfig.class, ProcessInsightsGenerationSpringConfig.class })
public class SuggestedAdHocEventsActionsSpringConfig {
    // Qualifier that links the LLM call bean to the request action that executes it.
    public static final String AD_HOC_EVENTS_SUGGESTIONS_LLM_CALL = "AdHocEventsSuggestionsLLMCall";
    // Used as the pipeline id, as the qualifier of the pipeline bean, and as the pipeline id that
    // SuggestedAdHocEventsRequestPipelineAction puts on new request data.
    public static final String AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_ID = "AdHocEventsSuggestions";
    public static final String AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_NAME = "Ad Hoc Events Suggestions Generation";
    public static final String AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_DESC = "This LLM-based generation pipeline processes the activities of Mining Process and\n" +
        "generates Ad Hoc Events suggestions.\n";

    @Bean
    public AdHocEventsSuggestionCopilot adHocEventsSuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
        return new AdHocEventsSuggestionCopilot(generationCopilotRegistry);
    }

    // The request action receives the copilot held by the AdHocEventsSuggestionCopilot bean, not
    // the bean itself, and hands its prompt data to the qualified LLM call action through a
    // SyncActionExecutor.
    @Bean
    SuggestedAdHocEventsRequestPipelineAction suggestedAdHocEventsRequestPipelineAction(
        GenerationPipelineController generationPipelineController,
        AdHocEventsSuggestionCopilot adHocEventsSuggestionCopilot,
        ProcessInsightsGenerationFacade processInsightsGenerationFacade,
        @Qualifier(AD_HOC_EVENTS_SUGGESTIONS_LLM_CALL) LLMCopilotCallAction<String[]> suggestedAdHocEventsLLMCopilotCallAction
    ) {
        return new SuggestedAdHocEventsRequestPipelineAction(
            adHocEventsSuggestionCopilot.getGenerationCopilot(),
            processInsightsGenerationFacade,
            new SyncActionExecutor(generationPipelineController, suggestedAdHocEventsLLMCopilotCallAction)
        );
    }

    // Uses the copilot request bridge bean named configOverrideCopilotRequestBridge and passes the
    // LLM response on to the validation action, which is the last step of the chain.
    @Bean
    @Qualifier(AD_HOC_EVENTS_SUGGESTIONS_LLM_CALL)
    LLMCopilotCallAction<String[]> suggestedAdHocEventsLLMCopilotCallAction(
        GenerationPipelineController generationPipelineController,
        @Qualifier("configOverrideCopilotRequestBridge") CopilotRequestBridge copilotRequestBridge,
        SafeTracer safeTracer,
        SuggestedAdHocEventsValidationAction suggestedAdHocEventsValidationAction) {
        return new LLMCopilotCallAction(
            copilotRequestBridge,
            safeTracer,
            new SyncActionExecutor(generationPipelineController, suggestedAdHocEventsValidationAction));
    }

    // The validation action has no dependencies and ends the chain with a NoActionFinalExecutor.
    @Bean
    SuggestedAdHocEventsValidationAction suggestedAdHocEventsValidationAction() {
        return new SuggestedAdHocEventsValidationAction();
    }

    // Building this bean registers the pipeline as a side effect, so the registry and the
    // qualified bean refer to the same instance. The pipeline's only entry point is the request
    // action.
    @Bean
    @Qualifier(AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_ID)
    public GenerationPipeline<PipelineData<String[], Void>> generateSuggestedAdHocEventsPipeline(
        GenerationPipelineRegistry generationPipelineRegistry,
        SuggestedAdHocEventsRequestPipelineAction suggestedAdHocEventsRequestPipelineAction
    ) {
        GenerationPipeline<PipelineData<String[], Void>> generationPipeline = GenerationPipelineBuilder.<PipelineData<String[], Void>>newBuilder()
            .pipelineId(AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_ID)
            .pipelineName(AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_NAME)
            .description(AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_DESC)
            .requestAction(suggestedAdHocEventsRequestPipelineAction)
            .purpose(PipelinePurpose.CONTENT_GENERATION)
            .build();
        generationPipelineRegistry.registerPipeline(generationPipeline);
        return generationPipeline;
    }
}
