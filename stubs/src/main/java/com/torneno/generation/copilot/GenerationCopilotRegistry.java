// Stands in for the platform's registry of generation copilots; an id may be registered once.
package com.torneno.generation.copilot;

import com.torneno.generation.errors.PipelineException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GenerationCopilotRegistry {
  private final Map<String, GenerationCopilot> copilots = new ConcurrentHashMap<>();

  public void registerCopilot(GenerationCopilot generationCopilot) throws PipelineException {
    if (copilots.putIfAbsent(generationCopilot.getCopilotId(), generationCopilot) != null) {
      throw new PipelineException("A copilot with the id " + generationCopilot.getCopilotId()
          + " is already registered", PipelineException.DUPLICATE_REGISTRATION_ERROR);
    }
  }
}
