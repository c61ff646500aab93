/*
 * Registers the suggested-views feature toggle, the JSON parsing helper and the scope-suggestion
 * data manager. It imports the persistence configuration that provides MiningScopeSuggestionDao.
 * The toggle key is a public constant so that other classes can refer to the same key this
 * configuration defines.
 */
package com.torneno.processinsightsgeneration.views.service;

import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.miningdatasync.data.MiningProcessSecurityService;
import com.torneno.miningdatasync.data.MiningProcessService;
import com.torneno.processinsightsgeneration.persistence.ProcessInsightsGenerationPersistenceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.daos.MiningScopeSuggestionDao;
import com.torneno.processinsightsgeneration.views.util.AiSuggestedViewsParsingHelper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    ProcessInsightsGenerationPersistenceSpringConfig.class
})
public class SuggestedViewsServiceSpringConfig {
    // SuggestedViewPhqActionObserver statically imports this constant. That keeps the key defined
    // below and the key checked before generating views identical.
    public static final String GENERATIVE_SUGGESTIONS_VIEWS_FT = "ae.insights-copilot.generate-view-suggestions";

    @Bean
    public FeatureToggleDefinition generativeSuggestionsViewsFeatureToggle() {
        return new FeatureToggleDefinition(GENERATIVE_SUGGESTIONS_VIEWS_FT, true);
    }

    @Bean
    public AiSuggestedViewsParsingHelper aiSuggestedViewsParsingHelper() {
        return new AiSuggestedViewsParsingHelper();
    }

    // The bean is named miningScopeSuggestionService, but its type is the data manager. Its type
    // is what satisfies the MiningSuggestionDataManager<MiningScopeSuggestion> parameters in the
    // functions configuration.
    @Bean
    public MiningScopeSuggestionDataManager miningScopeSuggestionService(
            MiningProcessService miningProcessService,
            MiningProcessSecurityService miningProcessSecurityService,
            MiningScopeSuggestionDao miningScopeSuggestionDao
    ) {
        return new MiningScopeSuggestionDataManager(
                miningProcessService,
                miningProcessSecurityService,
                miningScopeSuggestionDao
        );
    }
}
