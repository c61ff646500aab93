/*
 * Creates the observer that starts suggested-view generation when a process is created, and
 * subscribes it as a side effect of building the bean. The bean method builds the observer from
 * the pipeline controller, the "MiningViewSuggestions" pipeline, the admin-console check and the
 * feature toggle client. It then registers the observer for PhqAction.PROCESS_CREATION and returns
 * it, so one instance is both the Spring bean and the registered listener.
 */
package com.torneno.processinsightsgeneration.views.observer;

import com.torneno.features.FeatureToggleClient;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.processHq.actionObserver.observer.PhqAction;
import com.torneno.processHq.actionObserver.observer.PhqActionObserverSubject;
import com.torneno.processHq.adminConsole.ProcessHqAdminConsoleCheck;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.views.actions.SuggestedViewsActionsSpringConfig;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Configuration for providing views generation observers
 */
@Configuration
@Import({
        ProcessInsightsGenerationSpringConfig.class,
        SuggestedViewsActionsSpringConfig.class
})
public class ProcessInsightsGenerationViewsObserverSpringConfig {

    @Bean
    SuggestedViewPhqActionObserver suggestedViewPhqActionObserver(
            GenerationPipelineController generationPipelineController,
            PhqActionObserverSubject phqActionObserverSubject,
            @Qualifier("MiningViewSuggestions")
            GenerationPipeline<PipelineData<String, Void>> generationPipeline,
            ProcessHqAdminConsoleCheck processHqAdminConsoleCheck,
            FeatureToggleClient featureToggleClient
    ) {
        SuggestedViewPhqActionObserver observer = new SuggestedViewPhqActionObserver(
                generationPipelineController,
                generationPipeline,
                processHqAdminConsoleCheck,
                featureToggleClient
        );

        // Subscription happens only here, inside bean creation. If this bean is never
        // instantiated, nothing registered by this configuration listens for process creation.
        phqActionObserverSubject.register(PhqAction.PROCESS_CREATION, observer);

        return observer;
    }
}
