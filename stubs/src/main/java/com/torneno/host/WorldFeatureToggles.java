// The host's feature toggles: the world's setting for a toggle, else the default of its definition.
package com.torneno.host;

import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;

import org.springframework.beans.factory.ObjectProvider;

public class WorldFeatureToggles implements FeatureToggleClient {
  private final World world;
  private final ObjectProvider<FeatureToggleDefinition> definitions;

  public WorldFeatureToggles(World world, ObjectProvider<FeatureToggleDefinition> definitions) {
    this.world = world;
    this.definitions = definitions;
  }

  @Override
  public boolean isFeatureEnabled(String key) {
    Boolean setting = world.settings.featureToggles == null ? null : world.settings.featureToggles.get(key);
    if (setting != null) {
      return setting;
    }
    return definitions.stream()
        .filter(definition -> definition.getKey().equals(key))
        .map(FeatureToggleDefinition::getDefaultValue)
        .findFirst()
        .orElse(false);
  }
}
