// Stands in for the platform's admin console setting that turns Process HQ's AI features on or off.
package com.torneno.processHq.adminConsole;

public class ProcessHqAdminConsoleCheck {
  private final boolean processHqAiFeaturesEnabled;

  public ProcessHqAdminConsoleCheck(boolean processHqAiFeaturesEnabled) {
    this.processHqAiFeaturesEnabled = processHqAiFeaturesEnabled;
  }

  public boolean isProcessHqAiFeaturesEnabled() {
    return processHqAiFeaturesEnabled;
  }
}
