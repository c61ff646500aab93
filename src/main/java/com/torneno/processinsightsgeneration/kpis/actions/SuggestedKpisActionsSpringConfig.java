/*
 * Wires the KPI-suggestion generation pipeline as a chain of actions, each built with a
 * SyncActionExecutor that holds the next stage. At run time a mining scope id enters the request
 * action, which builds the prompt. The LLM call action then sends that prompt through the copilot
 * request bridge, the validation action checks the reply using the custom KPI DTO builders, and
 * the save action stores the result before ending at a no-op final executor. The beans are
 * declared in the reverse of that order because each stage needs its successor when it is
 * constructed. The pipeline bean registers itself with the pipeline registry as it is created.
 */
package com.torneno.processinsightsgeneration.kpis.actions;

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
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacadeSpringConfig;
import com.torneno.processHq.function.businessProcess.IsProcessConfiguredWithDualTimestamp;
import com.torneno.processHq.function.businessProcess.ProcessHqBusinessProcessFunctionSpringConfig;
import com.torneno.processHq.persistence.ProcessHqPersistenceSpringConfig;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.kpis.copilot.KpiSuggestionCopilot;
import com.torneno.processinsightsgeneration.kpis.data.MiningScopeInfo;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilderRegistry;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilderSpringConfig;
import com.torneno.processinsightsgeneration.kpis.service.SuggestedKpisServiceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.ProcessInsightsGenerationPersistenceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.tracing.SafeTracer;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
        // Required Config
        GenerationPipelineServicesSpringConfig.class,

        CustomKpiDtoBuilderSpringConfig.class,

        ProcessHqBusinessProcessFunctionSpringConfig.class,

        ProcessHqPersistenceSpringConfig.class,

        ProcessInsightsGenerationFacadeSpringConfig.class,

        ProcessInsightsGenerationSpringConfig.class,

        ProcessInsightsGenerationPersistenceSpringConfig.class,

        SuggestedKpisServiceSpringConfig.class
})
public class SuggestedKpisActionsSpringConfig {

    // Qualifier value for the LLM call bean. The string literal on that bean method and this
    // constant on the injection point must stay equal, or the request action's qualified injection
    // would no longer match.
    public static final String KPI_SUGGESTIONS_LLM_CALL = "KpiSuggestionsLLMCall";

    // This id registers the pipeline and qualifies its bean. The name and description are
    // descriptive text handed to the builder.
    public static final String KPI_SUGGESTIONS_PIPELINE_ID = "MiningKpiSuggestions";
    public static final String KPI_SUGGESTIONS_PIPELINE_NAME = "Mining KPI Suggestions Generation";

    private static final String KPI_SUGGESTIONS_PIPELINE_DESC = "This LLM-based generation pipeline analyzes the specified Mining Scope and\n" +
            "generates suggestions for front-end creation of Mining KPIs associated with the Mining Scope.\n";



    // Exposes the copilot whose GenerationCopilot the request action uses; it is built from the
    // shared copilot registry.
    @Bean
    public KpiSuggestionCopilot kpiSuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
        return new KpiSuggestionCopilot(generationCopilotRegistry);
    }


    // Last stage of the chain; it persists validated suggestions against the mining scope.
    @Bean
    SuggestedKpisSaveAction suggestedKpisSaveAction(
            MiningScopeService miningScopeService,
            MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager
    ) {
        return new SuggestedKpisSaveAction(miningScopeService, miningSuggestionDataManager);
    }


    // Validation stage. Its executor forwards its output to the save action, so the save action
    // bean must be created first.
    @Bean
    public SuggestedKpisValidationAction suggestedKpisValidationAction (
            GenerationPipelineController generationPipelineController,
            CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry,
            SuggestedKpisSaveAction suggestedKpisSaveAction) {

        return new SuggestedKpisValidationAction(
                customKpiDtoBuilderRegistry,
                new SyncActionExecutor(generationPipelineController, suggestedKpisSaveAction)
        );
    }

    // The literal here is the same value as KPI_SUGGESTIONS_LLM_CALL, which the request action
    // bean uses to select this bean.
    @Bean
    @Qualifier("KpiSuggestionsLLMCall")
    LLMCopilotCallAction<MiningScopeInfo> suggestedKpisLLMCopilotCallAction (
            GenerationPipelineController generationPipelineController,
            @Qualifier("configOverrideCopilotRequestBridge") CopilotRequestBridge copilotRequestBridge,
            SafeTracer safeTracer,
            SuggestedKpisValidationAction suggestedKpisValidationAction) {
        // The injected bridge is the one qualified as configOverrideCopilotRequestBridge, not any
        // other CopilotRequestBridge bean. The executor hands the call's output on to the
        // validation action.
        return new LLMCopilotCallAction<>(
                copilotRequestBridge,
                safeTracer,
                new SyncActionExecutor(generationPipelineController, suggestedKpisValidationAction)
        );
    }


    @Bean
    SuggestedKpisRequestPipelineAction suggestedKpisRequestPipelineAction(
            GenerationPipelineController generationPipelineController,
            KpiSuggestionCopilot kpiSuggestionCopilot,
            MiningScopeService miningScopeService,
            ProcessInsightsGenerationFacade processInsightsGenerationFacade,
            IsProcessConfiguredWithDualTimestamp isProcessConfiguredWithDualTimestamp,
            @Qualifier(KPI_SUGGESTIONS_LLM_CALL) LLMCopilotCallAction<MiningScopeInfo> suggestedKpisLLMCopilotCallAction

    ) {
        // First stage. It takes the GenerationCopilot out of KpiSuggestionCopilot so that the
        // prompt data it creates carries that copilot. Its executor passes that prompt data to the
        // LLM call bean selected by qualifier.
        return new SuggestedKpisRequestPipelineAction(
                processInsightsGenerationFacade,
                kpiSuggestionCopilot.getGenerationCopilot(),
                isProcessConfiguredWithDualTimestamp,
                miningScopeService,
                new SyncActionExecutor(generationPipelineController, suggestedKpisLLMCopilotCallAction)
        );
    }


    @Bean
    @Qualifier(KPI_SUGGESTIONS_PIPELINE_ID)
    public GenerationPipeline<PipelineData<Long, Void>> suggestedKpisGenerationPipeline(
            GenerationPipelineRegistry generationPipelineRegistry,
            SuggestedKpisRequestPipelineAction suggestedKpisRequestPipelineAction
    ) {
        // Only the request action is given to the builder; the later stages are reached through
        // the executors nested inside it. The target class is MiningScope, and the request action
        // reads the Long content as a MiningScope id.
        GenerationPipeline<PipelineData<Long, Void>> generationPipeline =
                GenerationPipelineBuilder.<PipelineData<Long, Void>>newBuilder()
                        .pipelineId(KPI_SUGGESTIONS_PIPELINE_ID)
                        .pipelineName(KPI_SUGGESTIONS_PIPELINE_NAME)
                        .description(KPI_SUGGESTIONS_PIPELINE_DESC)
                        .requestAction(suggestedKpisRequestPipelineAction)
                        .targetClass(MiningScope.class)
                        .purpose(PipelinePurpose.CONTENT_GENERATION)
                        .build();
        // Registration happens as a side effect of creating this bean. The pipeline is therefore
        // available by id in the registry once the context has built it, whether or not anything
        // injects it.
        generationPipelineRegistry.registerPipeline(generationPipeline);
        return generationPipeline;
    }

}
