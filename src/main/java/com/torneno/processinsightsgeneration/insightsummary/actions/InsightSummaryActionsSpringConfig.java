/*
 * Declares the Spring beans behind insight summaries: a feature toggle, the summary copilot, the
 * JSON helper, one InsightSummaryPipelineFactory, and two pipelines built by that factory. Both
 * pipeline beans follow the same order: create the pipeline from an id, name, description and
 * regenerate flag, register it with GenerationPipelineRegistry, then return it. The new-insight
 * pipeline passes false, so its chain ends in a save action. The regeneration pipeline passes
 * true, so its chain stops after validation.
 */
package com.torneno.processinsightsgeneration.insightsummary.actions;

import com.appian.copilot.consumer.bridge.CopilotRequestBridge;
import com.appian.copilot.providers.CopilotIdPicker;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.generation.copilot.GenerationCopilotRegistry;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.generation.services.GenerationPipelineRegistry;
import com.torneno.generation.services.GenerationPipelineServicesSpringConfig;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacadeSpringConfig;
import com.torneno.processHq.copilot.ProcessMiningHelper;
import com.torneno.processHq.persistence.ProcessHqPersistenceSpringConfig;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processHq.utils.MillisToTextConverterUtils;
import com.torneno.processHq.utils.text.InsightTextHelper;
import com.torneno.processHq.utils.text.ProcessHqTextUtilsSpringConfig;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.copilot.InsightSummarySuggestionCopilot;
import com.torneno.tracing.SafeTracer;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ GenerationPipelineServicesSpringConfig.class, ProcessHqPersistenceSpringConfig.class, ProcessHqTextUtilsSpringConfig.class,
        ProcessInsightsGenerationFacadeSpringConfig.class, ProcessInsightsGenerationSpringConfig.class })
public class InsightSummaryActionsSpringConfig {

    // Toggle key, public so other classes can look up the same toggle by this exact string.
    public static final String GENERATIVE_SUGGESTIONS_INSIGHT_SUMMARY_FT = "ae.insights-copilot.generate-insight-summary";

    /**
     * The pipeline id used to run the generation pipeline for generating a summary for a newly created Mining Insight.
     */
    public static final String NEW_INSIGHT_SUMMARY_PIPELINE_ID = "SummaryForNewInsight";

    // Display name handed to the factory and from there to the pipeline builder.
    private static final String NEW_INSIGHT_SUMMARY_PIPELINE_NAME = "Summary Generation For New Mining Insight";

    // Text block, so the stored description keeps its line breaks and ends with a newline.
    private static final String NEW_INSIGHT_SUMMARY_PIPELINE_DESC = """
            This LLM-based generation pipeline generates a summary for a newly created Mining Insight.
            The generated summary is saved as a note associated with the Mining Insight.
            """;

    /**
     * The pipeline id used to run the generation pipeline for regenerating a summary for an existing Mining Insight.
     */
    public static final String REGENERATE_INSIGHT_SUMMARY_PIPELINE_ID = "RegenerateInsightSummary";

    // Counterpart name for the regeneration pipeline, passed to the factory the same way.
    private static final String REGENERATE_INSIGHT_SUMMARY_PIPELINE_NAME = "Summary Regeneration For Mining Insight";

    private static final String REGENERATE_INSIGHT_SUMMARY_PIPELINE_DESC = """
            This LLM-based generation pipeline regenerates a summary for an existing Mining Insight.
            """;

    @Bean
    public FeatureToggleDefinition generativeSuggestionsInsightSummaryFeatureToggle() {
        return new FeatureToggleDefinition(GENERATIVE_SUGGESTIONS_INSIGHT_SUMMARY_FT, true);
    }

    @Bean
    InsightSummarySuggestionCopilot insightSummarySuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
        return new InsightSummarySuggestionCopilot(generationCopilotRegistry);
    }

    @Bean
    InsightSummaryJsonHelper insightSummaryJsonHelper(MillisToTextConverterUtils millisToTextConverterUtils,
            ProcessMiningHelper processMiningHelper, InsightTextHelper textHelper) {
        return new InsightSummaryJsonHelper(millisToTextConverterUtils, processMiningHelper, textHelper);
    }

    // The qualifier selects the bean named configOverrideCopilotRequestBridge even when other
    // CopilotRequestBridge beans exist.
    @Bean
    InsightSummaryPipelineFactory insightSummaryPipelineFactory(
            GenerationPipelineController generationPipelineController,
            MiningInsightService miningInsightService,
            SafeTracer safeTracer,
            InsightSummaryJsonHelper insightSummaryJsonHelper,
            @Qualifier("configOverrideCopilotRequestBridge") CopilotRequestBridge copilotRequestBridge,
            InsightSummarySuggestionCopilot insightSummarySuggestionCopilot,
            CopilotIdPicker copilotIdPicker) {
        return new InsightSummaryPipelineFactory(
                generationPipelineController,
                miningInsightService,
                safeTracer,
                insightSummaryJsonHelper,
                copilotRequestBridge,
                insightSummarySuggestionCopilot,
                copilotIdPicker
        );
    }

    // The qualifier carries the pipeline id, so injection points can ask for this pipeline by id.
    // Both pipeline beans share the same generic type.
    @Bean
    @Qualifier(NEW_INSIGHT_SUMMARY_PIPELINE_ID)
    public GenerationPipeline<PipelineData<Long, Void>> newInsightSummaryGenerationPipeline(GenerationPipelineRegistry generationPipelineRegistry,
            InsightSummaryPipelineFactory insightSummaryPipelineFactory) {
        // With false, the factory adds a save action after validation and chains steps with
        // ConditionalActionExecutor, so a valid summary can be written to the insight's notes.
        GenerationPipeline<PipelineData<Long, Void>> pipeline = insightSummaryPipelineFactory.createPipeline(
                NEW_INSIGHT_SUMMARY_PIPELINE_ID,
                NEW_INSIGHT_SUMMARY_PIPELINE_NAME,
                NEW_INSIGHT_SUMMARY_PIPELINE_DESC,
                false
        );
        // Registered before returning, so the registry holds the pipeline as soon as the bean
        // exists. The same factory instance serves both pipelines.
        generationPipelineRegistry.registerPipeline(pipeline);
        return pipeline;
    }

    // Qualified with the regeneration id so it is told apart from the new-insight pipeline of the
    // same type.
    @Bean
    @Qualifier(REGENERATE_INSIGHT_SUMMARY_PIPELINE_ID)
    public GenerationPipeline<PipelineData<Long, Void>> regenerateInsightSummaryGenerationPipeline(GenerationPipelineRegistry generationPipelineRegistry,
            InsightSummaryPipelineFactory insightSummaryPipelineFactory) {
        // With true, validation has no next action and every step is chained with
        // SyncActionExecutor, so this pipeline does not save the regenerated summary itself.
        GenerationPipeline<PipelineData<Long, Void>> pipeline = insightSummaryPipelineFactory.createPipeline(
                REGENERATE_INSIGHT_SUMMARY_PIPELINE_ID,
                REGENERATE_INSIGHT_SUMMARY_PIPELINE_NAME,
                REGENERATE_INSIGHT_SUMMARY_PIPELINE_DESC,
                true
        );
        generationPipelineRegistry.registerPipeline(pipeline);
        return pipeline;
    }
}
