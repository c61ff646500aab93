/*
 * Wraps a GenerationCopilot built from this class's fixed ID, its error metric key and the
 * suggested-ad-hoc-events audit feature. The constructor registers that copilot with the registry
 * it is given. Callers then get the same instance through getGenerationCopilot. A
 * PipelineException during registration is logged as a warning and not rethrown, so construction
 * always completes with a usable copilot.
 */
package com.torneno.processinsightsgeneration.adhocevents.copilot;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.copilot.GenerationCopilotRegistry;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processinsightsgeneration.copilot.ProcessInsightsCopilot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an AI copilot to generate suggested Ad Hoc Events.
 */
public class AdHocEventsSuggestionCopilot implements ProcessInsightsCopilot {

    private static final Logger LOG = LoggerFactory.getLogger(AdHocEventsSuggestionCopilot.class);

    /**
     * ID of this copilot.
     */
    public static final String AD_HOC_EVENTS_SUGGESTION_COPILOT_ID = "processInsightsAdHocEventsSuggestionCopilotUuid";

    /**
     * Product metric key for errors of this copilot.
     */
    public static final String AD_HOC_EVENTS_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY = "processhq.processInsights.adHocEvents.generateAISuggestions.error";

    /**
     * Assigned once in the constructor before registration is attempted, so it is set even when
     * registration fails.
     */
    private final GenerationCopilot generationCopilot;

    public AdHocEventsSuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
        generationCopilot = new GenerationCopilot(
                AD_HOC_EVENTS_SUGGESTION_COPILOT_ID,
                AD_HOC_EVENTS_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY,
                AiAuditor.Feature.PROCESS_INSIGHTS_SUGGESTED_AD_HOC_EVENTS);

        // The log wording treats a PipelineException as a sign that a copilot with this ID was
        // registered earlier, for example by a second instance of this class.
        try {
            generationCopilotRegistry.registerCopilot(generationCopilot);
            LOG.info("The GenerationCopilot has been registered: {}", generationCopilot);
        } catch (PipelineException e) {
            LOG.warn("The GenerationCopilot has already been registered: {}", generationCopilot, e);
        }
    }

    @Override
    public GenerationCopilot getGenerationCopilot() {
        return generationCopilot;
    }

}
