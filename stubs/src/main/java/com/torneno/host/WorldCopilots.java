// The host's copilots: the world's copilots with any saved settings override applied. It serves the platform's
// copilot registry, prompt template provider and copilot settings store.
package com.torneno.host;

import com.appian.copilot.providers.CopilotDto;
import com.appian.copilot.providers.error.CopilotPromptException;
import com.appian.copilot.providers.prompt.PromptTemplateProvider;
import com.appian.copilot.registry.CopilotRegistry;
import com.appian.copilot.registry.tunable.CopilotConfigDto;
import com.appian.copilot.registry.tunable.service.CopilotConfigService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorldCopilots implements CopilotRegistry, PromptTemplateProvider, CopilotConfigService {
  private static final String MAX_TOKENS_KEY = "max_tokens";

  private final Map<String, World.Copilot> copilots = new LinkedHashMap<>();
  private final Map<String, CopilotConfigDto> overrides = new ConcurrentHashMap<>();

  public WorldCopilots(World world) {
    world.copilots.forEach(copilot -> copilots.put(copilot.id, copilot));
  }

  @Override
  public CopilotDto fromId(String copilotId) {
    World.Copilot copilot = copilots.get(copilotId);
    if (copilot == null) {
      throw new IllegalArgumentException("No copilot with the id " + copilotId);
    }
    CopilotConfigDto override = overrides.get(copilotId);
    if (override != null) {
      return new CopilotDto(copilotId, override.temperature(), override.modelName(),
          Map.of(MAX_TOKENS_KEY, override.maxTokens()));
    }
    return new CopilotDto(copilotId, copilot.temperature, copilot.modelType,
        copilot.maxTokens == null ? null : Map.of(MAX_TOKENS_KEY, copilot.maxTokens));
  }

  @Override
  public String getTemplateSourceCode(String copilotId) throws CopilotPromptException {
    World.Copilot copilot = copilots.get(copilotId);
    if (copilot == null) {
      throw new CopilotPromptException("No prompt for the copilot " + copilotId);
    }
    CopilotConfigDto override = overrides.get(copilotId);
    return override != null ? override.systemPrompt() : copilot.systemPrompt;
  }

  @Override
  public void saveCopilotConfig(CopilotConfigDto copilotConfigDto) {
    fromId(copilotConfigDto.copilotId());
    overrides.put(copilotConfigDto.copilotId(), copilotConfigDto);
  }

  @Override
  public boolean deleteCopilotConfig(String copilotId) {
    return overrides.remove(copilotId) != null;
  }
}
