// Stands in for the platform's registry of copilots.
package com.appian.copilot.registry;

import com.appian.copilot.providers.CopilotDto;

public interface CopilotRegistry {
  CopilotDto fromId(String copilotId);
}
