// Stands in for the platform's Bedrock region settings: the current region and the supported ones.
package com.appian.copilot.consumer.configuration;

import java.util.List;

public class RegionConfiguration {
  private final String currentBedrockRegion;
  private final List<String> supportedBedrockRegions;

  public RegionConfiguration(String currentBedrockRegion, List<String> supportedBedrockRegions) {
    this.currentBedrockRegion = currentBedrockRegion;
    this.supportedBedrockRegions = supportedBedrockRegions == null ? List.of() : List.copyOf(supportedBedrockRegions);
  }

  public String getCurrentBedrockRegion() {
    if (currentBedrockRegion == null || currentBedrockRegion.isBlank()) {
      throw new IllegalStateException("No current Bedrock region is configured");
    }
    return currentBedrockRegion;
  }

  public List<String> getSupportedBedrockRegions() {
    return supportedBedrockRegions;
  }
}
