/*
 * Exposes the ad hoc events suggestion function to the expression layer. The function bean is
 * built around the generation pipeline that the imported actions configuration defines, and it is
 * then published through a FunctionSupplier keyed by the function's id.
 */
package com.torneno.processinsightsgeneration.adhocevents;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.adhocevents.actions.SuggestedAdHocEventsActionsSpringConfig;
import com.torneno.processinsightsgeneration.adhocevents.functions.GetSuggestedAdHocEventsFunction;
import com.google.common.collect.ImmutableMap;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 *  Entry point for registering the Process Insights ad hoc events generation function (and its supporting pieces)
 */
@Configuration
@Import({ SuggestedAdHocEventsActionsSpringConfig.class, ProcessInsightsGenerationSpringConfig.class })
public class ProcessInsightsGenerationAdHocEventsSpringConfig {

    // Registers only this one function, so callers reach it by
    // GetSuggestedAdHocEventsFunction.FN_ID, and changing that id changes how expressions find it.
    @Bean
    public FunctionSupplier processInsightsGenerationAdHocEventsFunctionSupplier(GetSuggestedAdHocEventsFunction getSuggestedAdHocEventsFunction) {
        final ImmutableMap<Id, Function> fns = ImmutableMap.<Id, Function>builder()
            .put(
                GetSuggestedAdHocEventsFunction.FN_ID,
                getSuggestedAdHocEventsFunction
            )
            .build();
        return new FunctionSupplier(fns);
    }

    // The qualifier picks out the pipeline bean registered under
    // AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_ID, so the function runs the request, LLM call and
    // validation chain wired in SuggestedAdHocEventsActionsSpringConfig.
    @Bean
    public GetSuggestedAdHocEventsFunction getSuggestedAdHocEventsFunction(
        @Qualifier(SuggestedAdHocEventsActionsSpringConfig.AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_ID) GenerationPipeline<PipelineData<String[], Void>> generationPipeline
    ) {
        return new GetSuggestedAdHocEventsFunction(generationPipeline);
    }
}
