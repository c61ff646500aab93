// Stands in for the platform's provider of copilot system prompts.
package com.appian.copilot.providers.prompt;

import com.appian.copilot.providers.error.CopilotPromptException;

public interface PromptTemplateProvider {
  String getTemplateSourceCode(String copilotId) throws CopilotPromptException;
}
