// Stands in for the platform's configuration of the business process functions.
package com.torneno.processHq.function.businessProcess;

import com.torneno.host.World;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProcessHqBusinessProcessFunctionSpringConfig {

  @Bean
  public IsProcessConfiguredWithDualTimestamp isProcessConfiguredWithDualTimestamp(World world) {
    return new IsProcessConfiguredWithDualTimestamp(world);
  }
}
