/*
 * Aggregates the KPI-suggestion feature's Spring configuration: importing this one class pulls in
 * the observer, action, function and service subconfigurations, so a context needs only this entry
 * point to get all four.
 */
package com.torneno.processinsightsgeneration.kpis;

import com.torneno.processinsightsgeneration.kpis.actions.SuggestedKpisActionsSpringConfig;
import com.torneno.processinsightsgeneration.kpis.functions.SuggestedKpisFunctionsSpringConfig;
import com.torneno.processinsightsgeneration.kpis.observer.ProcessInsightsGenerationKpiObserverSpringConfig;
import com.torneno.processinsightsgeneration.kpis.service.SuggestedKpisServiceSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Declares no beans of its own; it exists only to carry the imports below.
 */
@Configuration
@Import({
        // Subconfigs
        ProcessInsightsGenerationKpiObserverSpringConfig.class,
        SuggestedKpisActionsSpringConfig.class,
        SuggestedKpisFunctionsSpringConfig.class,
        SuggestedKpisServiceSpringConfig.class
})
public class ProcessInsightsGenerationKpisSpringConfig {}
