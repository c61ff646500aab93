// Stands in for the platform's Process HQ persistence configuration: the insight and scope services.
package com.torneno.processHq.persistence;

import com.torneno.common.persistence.PersistenceSpringConfig;
import com.torneno.host.World;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.rdbms.hb.DaoContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(PersistenceSpringConfig.class)
public class ProcessHqPersistenceSpringConfig {

  @Bean
  public MiningInsightService miningInsightService(World world) {
    return new MiningInsightService(world);
  }

  @Bean
  public MiningScopeService miningScopeService(DaoContext daoContext) {
    return new MiningScopeService(daoContext);
  }
}
