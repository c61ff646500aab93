/*
 * Wires up the observer that runs the insight-summary generation pipeline. Spring builds it from
 * the pipeline controller, the pipeline bean qualified as SummaryForNewInsight, the admin-console
 * check and the feature-toggle client. It then registers the observer with the action subject
 * under INSIGHT_CREATION and returns it as a bean.
 */
package com.torneno.processinsightsgeneration.insightsummary.observer;

import com.torneno.features.FeatureToggleClient;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.processHq.actionObserver.observer.PhqAction;
import com.torneno.processHq.actionObserver.observer.PhqActionObserverSubject;
import com.torneno.processHq.adminConsole.ProcessHqAdminConsoleCheck;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.actions.InsightSummaryActionsSpringConfig;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    ProcessInsightsGenerationSpringConfig.class,
    InsightSummaryActionsSpringConfig.class
})
public class InsightSummaryObserverSpringConfig {
  // The @Qualifier picks the pipeline bean named SummaryForNewInsight from among pipelines of this
  // type. The subject is injected only to register the new observer and is not kept by it.
  @Bean
  InsightSummaryPhqActionObserver insightSummaryPhqActionObserver(
      GenerationPipelineController generationPipelineController,
      @Qualifier("SummaryForNewInsight")
          GenerationPipeline<PipelineData<Long, Void>> generationPipeline,
      PhqActionObserverSubject phqActionObserverSubject,
      ProcessHqAdminConsoleCheck processHqAdminConsoleCheck,
      FeatureToggleClient featureToggleClient) {

    InsightSummaryPhqActionObserver insightSummaryPhqActionObserver =
        new InsightSummaryPhqActionObserver(
            generationPipelineController,
            generationPipeline,
            processHqAdminConsoleCheck,
            featureToggleClient);

    // Registration happens inside the factory method, so the observer is subscribed to
    // INSIGHT_CREATION as soon as Spring creates the bean, with no separate start-up step.
    phqActionObserverSubject.register(
        PhqAction.INSIGHT_CREATION, insightSummaryPhqActionObserver);
    return insightSummaryPhqActionObserver;
  }
}
