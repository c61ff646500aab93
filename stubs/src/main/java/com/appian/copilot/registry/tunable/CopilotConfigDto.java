// Stands in for the platform's copilot settings override.
package com.appian.copilot.registry.tunable;

public record CopilotConfigDto(String systemPrompt, float temperature, String copilotId, String modelName,
                               int maxTokens) {
}
