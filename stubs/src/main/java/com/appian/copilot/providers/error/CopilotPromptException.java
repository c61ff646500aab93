// Stands in for the platform's error for a copilot prompt that cannot be had.
package com.appian.copilot.providers.error;

public class CopilotPromptException extends Exception {
  private static final long serialVersionUID = 1L;

  public CopilotPromptException(String message) {
    super(message);
  }
}
