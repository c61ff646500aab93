/*
 * Builds the generation copilot for AI suggested views and registers it with the shared registry
 * while being constructed. The copilot gets a fixed id, an error metric key and the suggested
 * views audit feature. getGenerationCopilot then hands callers that same object.
 */
package com.torneno.processinsightsgeneration.views.copilot;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.copilot.GenerationCopilotRegistry;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processinsightsgeneration.copilot.ProcessInsightsCopilot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A copilot for AI suggested views which registers itself upon creation to the {@link GenerationCopilotRegistry}
 */
public class ViewSuggestionCopilot implements ProcessInsightsCopilot {
  private static final Logger LOG = LoggerFactory.getLogger(ViewSuggestionCopilot.class);
  public static final String VIEW_SUGGESTION_COPILOT_ID = "processInsightsViewSuggestionCopilotUuid";
  public static final String VIEW_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY = "processhq.processInsights.view.generateAISuggestions.error";
  private final GenerationCopilot generationCopilot;
  public ViewSuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
    generationCopilot = new GenerationCopilot(VIEW_SUGGESTION_COPILOT_ID, VIEW_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY,
        AiAuditor.Feature.PROCESS_INSIGHTS_SUGGESTED_VIEWS);

    // A PipelineException from registration is logged as a warning and not rethrown, so building a
    // second instance with the same id still succeeds. The field keeps this instance's new copilot
    // even when the registry rejected it.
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
