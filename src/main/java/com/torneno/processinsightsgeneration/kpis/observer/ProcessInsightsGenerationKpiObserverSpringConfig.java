/*
 * Spring configuration that builds the KPI suggestion observer and registers it with the action
 * subject under VIEW_CREATION before handing it to the container. The observer is built from the
 * generation controller, the pipeline bean qualified as MiningKpiSuggestions, the admin-console
 * check and the feature toggle client. The two imported configurations supply those collaborators
 * to this bean method.
 */
package com.torneno.processinsightsgeneration.kpis.observer;

import com.torneno.features.FeatureToggleClient;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.processHq.actionObserver.observer.PhqAction;
import com.torneno.processHq.actionObserver.observer.PhqActionObserverSubject;
import com.torneno.processHq.adminConsole.ProcessHqAdminConsoleCheck;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.kpis.actions.SuggestedKpisActionsSpringConfig;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ProcessInsightsGenerationSpringConfig.class, SuggestedKpisActionsSpringConfig.class})
public class ProcessInsightsGenerationKpiObserverSpringConfig {
  @Bean
  SuggestedKpiPhqActionObserver suggestedKpiPhqActionObserver(
      GenerationPipelineController generationPipelineController,
      @Qualifier("MiningKpiSuggestions")
          GenerationPipeline<PipelineData<Long, Void>> generationPipeline,
      PhqActionObserverSubject phqActionObserverSubject,
      ProcessHqAdminConsoleCheck processHqAdminConsoleCheck,
      FeatureToggleClient featureToggleClient) {
    SuggestedKpiPhqActionObserver observer = new SuggestedKpiPhqActionObserver(generationPipelineController, processHqAdminConsoleCheck, generationPipeline, featureToggleClient);
    // Registration happens inside the bean method, so it runs once when the container creates this
    // singleton bean, and it subscribes the observer only to VIEW_CREATION.
    phqActionObserverSubject.register(PhqAction.VIEW_CREATION, observer);
    return observer;
  }
}
