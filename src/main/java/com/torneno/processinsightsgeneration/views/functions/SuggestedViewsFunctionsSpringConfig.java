/*
 * Registers the Spring beans for the suggested-views functions and reactions. The imported
 * configurations supply some of the beans the methods below take, such as the parsing helper and
 * the scope-suggestion data manager. The two function beans are built first and then gathered by
 * id into one FunctionSupplier. The three reaction beans are built from the same data manager, the
 * "MiningViewSuggestions" pipeline and the observer, but they are never added to that supplier.
 */
package com.torneno.processinsightsgeneration.views.functions;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.miningdatasync.data.MiningProcessService;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.processinsightsgeneration.views.actions.SuggestedViewsActionsSpringConfig;
import com.torneno.processinsightsgeneration.views.observer.SuggestedViewPhqActionObserver;
import com.torneno.processinsightsgeneration.views.service.SuggestedViewsServiceSpringConfig;
import com.torneno.processinsightsgeneration.views.util.AiSuggestedViewsParsingHelper;
import com.google.common.collect.ImmutableMap;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Spring configuration for providing AI-related functions to
 * the server.
 */
@Configuration
@Import({
        // Importing the service configuration lets AiSuggestedViewsParsingHelper and the
        // MiningScopeSuggestionDataManager be injected here without registering that configuration
        // separately.
        SuggestedViewsServiceSpringConfig.class,
        SuggestedViewsActionsSpringConfig.class,
        ProcessInsightsGenerationSpringConfig.class, })
public class SuggestedViewsFunctionsSpringConfig {
    /**
     * FunctionSupplier for process insights generation functions
     */
    @Bean
    public FunctionSupplier processInsightsGenerationViewsFunctionSupplier(
            GetCachedMiningScopeSuggestionFunction getCachedMiningScopeSuggestionFunction,
            ConvertJsonToScopeDtosFunction convertJsonToScopeDtosFunction)
    {
        // Each entry is keyed by the function's own FN_ID constant. ImmutableMap's builder rejects
        // a duplicate key when build is called, so a new function whose FN_ID matches an existing
        // one makes context startup fail.
        ImmutableMap<Id, Function> fns = ImmutableMap.<Id, Function>builder()
                .put(GetCachedMiningScopeSuggestionFunction.FN_ID, getCachedMiningScopeSuggestionFunction)
                .put(ConvertJsonToScopeDtosFunction.FN_ID, convertJsonToScopeDtosFunction)
                .build();
        return new FunctionSupplier(fns);
    }

    @Bean
    ConvertJsonToScopeDtosFunction convertJsonToScopeDtosFunction(AiSuggestedViewsParsingHelper aiSuggestedViewsParsingHelper) {
        // The function takes its clock as a constructor argument, and System::currentTimeMillis
        // supplies the current wall-clock time in milliseconds.
        return new ConvertJsonToScopeDtosFunction(aiSuggestedViewsParsingHelper, System::currentTimeMillis);
    }

    @Bean
    GetCachedMiningScopeSuggestionFunction getCachedMiningScopeSuggestionFunction(
            MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager
    ) {
        return new GetCachedMiningScopeSuggestionFunction(miningSuggestionDataManager);
    }

    // The qualifier selects the pipeline registered as "MiningViewSuggestions", the same one the
    // observer configuration injects. Without it, the type GenerationPipeline<PipelineData<String,
    // Void>> alone may not resolve to a single bean.
    @Bean
    GenerateAndPersistSuggestedViewsReaction generateAndPersistSuggestedViewsReaction(
            @Qualifier("MiningViewSuggestions") GenerationPipeline<PipelineData<String, Void>> generationPipeline,
            SuggestedViewPhqActionObserver generationObserver
    ) {
        return new GenerateAndPersistSuggestedViewsReaction(generationPipeline, generationObserver);
    }

    // The MiningSuggestionDataManager<MiningScopeSuggestion> parameter is resolved by type.
    // SuggestedViewsServiceSpringConfig supplies MiningScopeSuggestionDataManager for it, so this
    // reaction shares that data manager with the delete reaction and the cached-suggestion
    // function.
    @Bean
    SaveMiningScopeSuggestionReaction saveMiningScopeSuggestionReaction(
            MiningProcessService miningProcessService,
            MiningSuggestionDataManager<MiningScopeSuggestion> miningScopeSuggestionService
    ) {
        return new SaveMiningScopeSuggestionReaction(miningProcessService, miningScopeSuggestionService);
    }

    @Bean
    DeleteMiningScopeSuggestionReaction deleteMiningScopeSuggestionReaction(
            MiningSuggestionDataManager<MiningScopeSuggestion> miningScopeSuggestionService
    ) {
        return new DeleteMiningScopeSuggestionReaction(miningScopeSuggestionService);
    }
}
