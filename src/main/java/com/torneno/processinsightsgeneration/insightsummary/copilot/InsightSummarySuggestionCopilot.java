/*
 * Builds the generation copilot descriptor for insight summaries and registers it in the shared
 * registry when the object is constructed. The descriptor combines the primary copilot id, the
 * error metric key, the summary audit feature and the accepted id set. getGenerationCopilot hands
 * out that same instance.
 */
package com.torneno.processinsightsgeneration.insightsummary.copilot;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.copilot.GenerationCopilotRegistry;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processinsightsgeneration.copilot.ProcessInsightsCopilot;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsightSummarySuggestionCopilot implements ProcessInsightsCopilot {

  private static final Logger LOG = LoggerFactory.getLogger(InsightSummarySuggestionCopilot.class);

  public static final String INSIGHT_SUMMARY_SUGGESTION_COPILOT_ID = "processInsightsInsightSummarySuggestionCopilotUuid35";

  /**
   * Ids accepted for this copilot: the primary id above plus one further id.
   */
  public static final Set<String> INSIGHT_SUMMARY_SUGGESTION_COPILOT_IDS =
      Set.of(
          INSIGHT_SUMMARY_SUGGESTION_COPILOT_ID,
          "processInsightsInsightSummarySuggestionCopilotUuid");

  public static final String SUMMARY_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY = "processhq.processInsights.insight.summary.error";

  private final GenerationCopilot generationCopilot;

  public InsightSummarySuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
    this.generationCopilot = new GenerationCopilot(
        INSIGHT_SUMMARY_SUGGESTION_COPILOT_ID,
        SUMMARY_SUGGESTION_COPILOT_ERROR_PRODUCT_METRIC_KEY,
        AiAuditor.Feature.PROCESS_INSIGHTS_INSIGHT_SUMMARY,
        INSIGHT_SUMMARY_SUGGESTION_COPILOT_IDS
    );

    // A PipelineException from registration is logged as a warning and not rethrown. Construction
    // still succeeds, and getGenerationCopilot still returns the local descriptor.
    try {
      generationCopilotRegistry.registerCopilot(this.generationCopilot);
      LOG.info("The GenerationCopilot has been registered: {}", this.generationCopilot);
    } catch (PipelineException e) {
      LOG.warn("The GenerationCopilot has already been registered: {}", this.generationCopilot, e);
    }
  }

  @Override
  public GenerationCopilot getGenerationCopilot() {
    return generationCopilot;
  }
}
