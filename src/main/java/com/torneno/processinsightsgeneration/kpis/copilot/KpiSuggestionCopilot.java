/*
 * Wraps a GenerationCopilot for KPI suggestions and registers it with the shared registry when
 * constructed, so pipelines can find it under KPI_SUGGESTION_COPILOT_ID. getGenerationCopilot
 * returns that same instance.
 */
package com.torneno.processinsightsgeneration.kpis.copilot;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.copilot.GenerationCopilotRegistry;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processinsightsgeneration.copilot.ProcessInsightsCopilot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KpiSuggestionCopilot implements ProcessInsightsCopilot {

    private static final Logger LOG = LoggerFactory.getLogger(KpiSuggestionCopilot.class);
    public static final String KPI_SUGGESTION_COPILOT_ID = "processInsightsKpiSuggestionCopilotUuid";
    public static final String KPI_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY = "processhq.processInsights.kpi.generateAISuggestions.error";

    /**
     * Built per instance from the copilot id, the error metric key and the suggested-KPIs audit
     * feature. Each KpiSuggestionCopilot therefore tries to register its own copy.
     */
    private final GenerationCopilot generationCopilot = new GenerationCopilot(KPI_SUGGESTION_COPILOT_ID, KPI_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY, AiAuditor.Feature.PROCESS_INSIGHTS_SUGGESTED_KPIS);

    public KpiSuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
        // Register the copilot on construction; a repeated registration is only logged.
        try {
            generationCopilotRegistry.registerCopilot(generationCopilot);
            LOG.info("The GenerationCopilot has been registered: {}", generationCopilot);
        } catch (PipelineException e) {
            // Passing the exception keeps its stack trace in the log, and construction still
            // completes normally.
            LOG.warn("The GenerationCopilot has already been registered: {}", generationCopilot, e);
        }
    }

    @Override
    public GenerationCopilot getGenerationCopilot() {
        return generationCopilot;
    }
}
