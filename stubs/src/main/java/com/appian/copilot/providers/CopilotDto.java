// Stands in for the platform's copilot settings: temperature, model and model configuration.
package com.appian.copilot.providers;

import java.util.Map;
import java.util.Optional;

public class CopilotDto {
  private final String id;
  private final Float temperature;
  private final String modelType;
  private final Map<String, Object> configuration;

  public CopilotDto(String id, Float temperature, String modelType, Map<String, Object> configuration) {
    this.id = id;
    this.temperature = temperature;
    this.modelType = modelType;
    this.configuration = configuration;
  }

  public Optional<Float> getTemperature() {
    return Optional.ofNullable(temperature);
  }

  public String getModelType() {
    return modelType;
  }

  public Optional<Object> getConfiguration() {
    return Optional.ofNullable(configuration);
  }

  @Override
  public String toString() {
    return "CopilotDto{id=" + id + ", temperature=" + temperature + ", modelType=" + modelType + ", configuration="
        + configuration + "}";
  }
}
