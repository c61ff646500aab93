// Stands in for the platform's request data holding a number (an insight or scope id).
package com.torneno.generation.data;

import java.io.Serializable;

public class LongPipelineData extends AbstractPipelineData<Long, Void> {
  public LongPipelineData(Long content, Serializable pipelineId, String taskId) {
    super(content, null, pipelineId, taskId);
  }
}
