/*
 * Gathers the insight summary configuration into one Spring entry point. Importing it brings in
 * the actions, functions and observer configurations together with the shared process insights
 * generation configuration.
 */
package com.torneno.processinsightsgeneration.insightsummary;

import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.actions.InsightSummaryActionsSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.functions.InsightSummaryFunctionsSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.observer.InsightSummaryObserverSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Declares no beans of its own; every bean comes from the imported classes.
 */
@Configuration
@Import({InsightSummaryActionsSpringConfig.class, InsightSummaryFunctionsSpringConfig.class, InsightSummaryObserverSpringConfig.class,
        ProcessInsightsGenerationSpringConfig.class })
public class ProcessInsightsGenerationInsightSummarySpringConfig {
}
