// Stands in for the platform's request data holding a text (a log id).
package com.torneno.generation.data;

import java.io.Serializable;

public class StringPipelineData extends AbstractPipelineData<String, Void> {
  public StringPipelineData(String content, Serializable pipelineId, String taskId) {
    super(content, null, pipelineId, taskId);
  }
}
