/*
 * Spring configuration that wires the KPI suggestion expression function and its reactions. The
 * imported configurations join the same context, so their beans can satisfy the parameters of the
 * bean methods here. The function is a bean of its own and also the single entry of a
 * FunctionSupplier keyed by its FN_ID. The save, delete and generate-and-persist reactions are
 * built from the data manager, scope service, builder registry, a qualified generation pipeline
 * and an observer.
 */
package com.torneno.processinsightsgeneration.kpis.functions;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processHq.persistence.ProcessHqPersistenceSpringConfig;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.kpis.actions.SuggestedKpisActionsSpringConfig;
import com.torneno.processinsightsgeneration.kpis.actions.SuggestedKpisValidationAction;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilderRegistry;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilderSpringConfig;
import com.torneno.processinsightsgeneration.kpis.observer.ProcessInsightsGenerationKpiObserverSpringConfig;
import com.torneno.processinsightsgeneration.kpis.observer.SuggestedKpiPhqActionObserver;
import com.torneno.processinsightsgeneration.kpis.service.SuggestedKpisServiceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.ProcessInsightsGenerationPersistenceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.google.common.collect.ImmutableMap;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    CustomKpiDtoBuilderSpringConfig.class,
    ProcessHqPersistenceSpringConfig.class,
    ProcessInsightsGenerationKpiObserverSpringConfig.class,
    ProcessInsightsGenerationPersistenceSpringConfig.class,
    ProcessInsightsGenerationSpringConfig.class,
    SuggestedKpisActionsSpringConfig.class,
    SuggestedKpisServiceSpringConfig.class
})
public class SuggestedKpisFunctionsSpringConfig {

    // The supplier holds one entry, so phq_getMiningKpiSuggestion is the only function this
    // configuration exposes through it. The injected parameter is the singleton bean defined
    // below, so the supplier and the context share one instance.
    @Bean
    public FunctionSupplier processInsightsKpiGenerationFunctionSupplier(GetMiningKpiSuggestionFunction getMiningKpiSuggestionFunction) {
        ImmutableMap<Id, Function> fns = ImmutableMap.<Id,Function>builder()
            .put(GetMiningKpiSuggestionFunction.FN_ID, getMiningKpiSuggestionFunction)
            .build();
        return new FunctionSupplier(fns);
    }

    // Passes each injected dependency straight to the constructor, in the order the constructor
    // declares them.
    @Bean
    public GetMiningKpiSuggestionFunction getMiningKpiSuggestionFunction(
        MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager,
        ProcessInsightsGenerationFacade processInsightsGenerationFacade,
        SuggestedKpisValidationAction suggestedKpisValidationAction,
        CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry,
        MiningScopeService miningScopeService
    ) {
        return new GetMiningKpiSuggestionFunction(
            miningSuggestionDataManager,
            processInsightsGenerationFacade,
            suggestedKpisValidationAction,
            customKpiDtoBuilderRegistry,
            miningScopeService
            );
    }
    
    // Spring still calls this bean method even though it is package-private. The save reaction
    // needs the scope service to attach the scope, while the delete reaction below is built from
    // the data manager alone.
    @Bean
    SaveMiningKpiSuggestionReaction saveMiningKpiSuggestionReaction(
        MiningScopeService miningScopeService,
        MiningSuggestionDataManager<MiningKpiSuggestion> miningKpiSuggestionService) {
        return new SaveMiningKpiSuggestionReaction(miningScopeService, miningKpiSuggestionService);
    }

    // Both this bean and the save bean receive the MiningSuggestionDataManager bean matched by its
    // MiningKpiSuggestion type argument.
    @Bean
    DeleteMiningKpiSuggestionReaction deleteMiningKpiSuggestionReaction(MiningSuggestionDataManager<MiningKpiSuggestion> miningKpiSuggestionService) {
        return new DeleteMiningKpiSuggestionReaction(miningKpiSuggestionService);
    }
    
    // The qualifier selects the pipeline bean named MiningKpiSuggestions, so the reaction receives
    // that specific GenerationPipeline together with the builder registry and the observer.
    @Bean
    public GenerateAndPersistSuggestedKpisReaction generateAndPersistSuggestedKpisReaction(
            @Qualifier("MiningKpiSuggestions") GenerationPipeline<PipelineData<Long,Void>> generationPipeline,
            CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry,
            SuggestedKpiPhqActionObserver generationObserver
        ) {
        return new GenerateAndPersistSuggestedKpisReaction(
            generationPipeline,
            customKpiDtoBuilderRegistry, 
            generationObserver
        );
    }
    
}
