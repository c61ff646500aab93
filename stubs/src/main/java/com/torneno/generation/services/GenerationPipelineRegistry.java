// Stands in for the platform's registry of generation pipelines, by id.
package com.torneno.generation.services;

import com.torneno.generation.pipeline.GenerationPipeline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerationPipelineRegistry {
  private static final Logger LOG = LoggerFactory.getLogger(GenerationPipelineRegistry.class);
  private final Map<String, GenerationPipeline<?>> pipelines = new ConcurrentHashMap<>();

  public void registerPipeline(GenerationPipeline<?> generationPipeline) {
    pipelines.put(generationPipeline.getPipelineId(), generationPipeline);
    LOG.info("Registered {}", generationPipeline);
  }
}
