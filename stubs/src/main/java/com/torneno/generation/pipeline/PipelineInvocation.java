// Stands in for the platform's pipeline task: one run of a pipeline, with its status.
package com.torneno.generation.pipeline;

import java.io.Serializable;

public interface PipelineInvocation {
  Serializable getTaskId();

  PipelineStatus getStatus();

  String getErrorCodeName();

  long getStartTime();

  PipelineInvocation copyWithNewStatus(PipelineStatus status, String errorCode);
}
