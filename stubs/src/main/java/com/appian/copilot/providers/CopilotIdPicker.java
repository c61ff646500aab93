// Stands in for the platform's copilot id picker: the first of a copilot's ids that the registry knows.
package com.appian.copilot.providers;

import com.appian.copilot.registry.CopilotRegistry;

import java.util.List;

public class CopilotIdPicker {
  private final CopilotRegistry copilotRegistry;

  public CopilotIdPicker(CopilotRegistry copilotRegistry) {
    this.copilotRegistry = copilotRegistry;
  }

  public String pick(List<String> copilotIds) {
    for (String copilotId : copilotIds) {
      try {
        copilotRegistry.fromId(copilotId);
        return copilotId;
      } catch (RuntimeException unknownCopilot) {
        // not known to the registry: try the next id
      }
    }
    throw new IllegalStateException("None of the copilots " + copilotIds + " is registered");
  }
}
