// Stands in for the platform's store of copilot settings overrides.
package com.appian.copilot.registry.tunable.service;

import com.appian.copilot.registry.tunable.CopilotConfigDto;

public interface CopilotConfigService {
  void saveCopilotConfig(CopilotConfigDto copilotConfigDto);

  /** @return whether there was an override to delete */
  boolean deleteCopilotConfig(String copilotId);
}
