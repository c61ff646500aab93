// Stands in for the platform's configuration of the generation pipeline services.
package com.torneno.generation.services;

import com.torneno.generation.copilot.GenerationCopilotRegistry;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class GenerationPipelineServicesSpringConfig {
  @Bean
  public GenerationPipelineCache generationPipelineCache() {
    return new GenerationPipelineCache();
  }

  @Bean(destroyMethod = "shutdown")
  public GenerationPipelineController generationPipelineController(GenerationPipelineCache generationPipelineCache) {
    return new GenerationPipelineController(generationPipelineCache);
  }

  @Bean
  public GenerationPipelineRegistry generationPipelineRegistry() {
    return new GenerationPipelineRegistry();
  }

  @Bean
  public GenerationCopilotRegistry generationCopilotRegistry() {
    return new GenerationCopilotRegistry();
  }
}
