/*
 * Groups the view-suggestion Spring configuration into one entry point. Importing this class
 * brings in the actions, service, functions and observer configurations, so a context only needs
 * this class to get all four sets of beans. It declares no beans itself.
 */
package com.torneno.processinsightsgeneration.views;

import com.torneno.processinsightsgeneration.views.actions.SuggestedViewsActionsSpringConfig;
import com.torneno.processinsightsgeneration.views.functions.SuggestedViewsFunctionsSpringConfig;
import com.torneno.processinsightsgeneration.views.observer.ProcessInsightsGenerationViewsObserverSpringConfig;
import com.torneno.processinsightsgeneration.views.service.SuggestedViewsServiceSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  SuggestedViewsActionsSpringConfig.class,
  SuggestedViewsServiceSpringConfig.class,
  SuggestedViewsFunctionsSpringConfig.class,
  ProcessInsightsGenerationViewsObserverSpringConfig.class
})
public class ProcessInsightsGenerationViewsSpringConfig {

}
