/*
 * Spring configuration that declares the KPI suggestion feature toggle and builds the
 * MiningKpiSuggestionDataManager. The manager is built from the scope service, the process
 * security service and the DAO. The imported persistence configuration supplies the DAO.
 */
package com.torneno.processinsightsgeneration.kpis.service;

import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.miningdatasync.data.MiningProcessSecurityService;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.persistence.ProcessInsightsGenerationPersistenceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.daos.MiningKpiSuggestionDao;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ProcessInsightsGenerationPersistenceSpringConfig.class})
public class SuggestedKpisServiceSpringConfig {
  // SuggestedKpiPhqActionObserver.isActive checks this same toggle name as a literal string, so
  // the two must be kept identical.
  public static final String GENERATIVE_SUGGESTIONS_KPIS_FT = "ae.insights-copilot.generate-kpi-suggestions";

  @Bean
  public FeatureToggleDefinition generativeSuggestionsKpisFeatureToggle() {
    return new FeatureToggleDefinition(GENERATIVE_SUGGESTIONS_KPIS_FT, true);
  }

  // MiningKpiSuggestionDataManager carries no Spring annotations of its own, so this bean method
  // is what makes it injectable elsewhere.
  @Bean
  public MiningKpiSuggestionDataManager miningKpiSuggestionDataManager(
      MiningScopeService miningScopeService,
      MiningProcessSecurityService miningProcessSecurityService,
      MiningKpiSuggestionDao miningKpiSuggestionDao
  ) {
    return new MiningKpiSuggestionDataManager(miningScopeService, miningProcessSecurityService,
        miningKpiSuggestionDao);
  }
}
