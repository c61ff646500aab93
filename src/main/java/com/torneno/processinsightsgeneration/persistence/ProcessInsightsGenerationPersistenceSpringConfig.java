/*
 * Spring configuration that registers the two suggestion DAOs as beans, each a Hibernate-backed
 * implementation built from the DaoContext bean. Importing PersistenceSpringConfig brings that
 * shared configuration into the same context, so the DaoContext parameter can be injected here.
 */
package com.torneno.processinsightsgeneration.persistence;

import com.torneno.common.persistence.PersistenceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.daos.MiningKpiSuggestionDao;
import com.torneno.processinsightsgeneration.persistence.daos.MiningKpiSuggestionDaoHbImpl;
import com.torneno.processinsightsgeneration.persistence.daos.MiningScopeSuggestionDao;
import com.torneno.processinsightsgeneration.persistence.daos.MiningScopeSuggestionDaoHbImpl;
import com.torneno.rdbms.hb.DaoContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({PersistenceSpringConfig.class})
public class ProcessInsightsGenerationPersistenceSpringConfig {

  @Bean
  public MiningKpiSuggestionDao miningKpiSuggestionDao(DaoContext daoContext) {
    // The declared return type is the interface, so injection points depend on
    // MiningKpiSuggestionDao rather than the Hibernate class.
    return new MiningKpiSuggestionDaoHbImpl(daoContext);
  }

  @Bean
  public MiningScopeSuggestionDao miningScopeSuggestionDao(DaoContext daoContext) {
    return new MiningScopeSuggestionDaoHbImpl(daoContext);
  }
}
