// Stands in for the platform's pipeline task status.
package com.torneno.generation.pipeline;

public enum PipelineStatus {
  RUNNING,
  COMPLETED,
  FAILED,
  CANCELED;

  public boolean isTerminal() {
    return this != RUNNING;
  }
}
