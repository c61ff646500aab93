// Stands in for the platform's configuration of the insights generation facade and its helpers.
package com.torneno.processHq.copilot;

import com.torneno.host.World;
import com.torneno.miningdatasync.data.MiningProcessService;
import com.torneno.processHq.persistence.ProcessHqPersistenceSpringConfig;
import com.torneno.rdbms.hb.DaoContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(ProcessHqPersistenceSpringConfig.class)
public class ProcessInsightsGenerationFacadeSpringConfig {

  // The only definition of the MiningProcessService bean.
  @Bean
  public MiningProcessService miningProcessService(DaoContext daoContext) {
    return new MiningProcessService(daoContext);
  }

  @Bean
  public ProcessInsightsGenerationFacade processInsightsGenerationFacade(World world,
      MiningProcessService miningProcessService) {
    return new ProcessInsightsGenerationFacade(world, miningProcessService);
  }

  @Bean
  public ProcessMiningHelper processMiningHelper() {
    return new ProcessMiningHelper();
  }
}
