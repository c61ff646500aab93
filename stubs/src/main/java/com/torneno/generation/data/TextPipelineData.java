// Stands in for the platform's request data holding text content (here the activity names).
package com.torneno.generation.data;

import java.util.UUID;

public class TextPipelineData extends AbstractPipelineData<Object, Void> {
  public TextPipelineData(Object content, String pipelineId, UUID taskId) {
    super(content, null, pipelineId, taskId);
  }
}
