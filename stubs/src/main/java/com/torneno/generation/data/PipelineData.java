// Stands in for the platform's pipeline data: what one pipeline action hands to the next.
package com.torneno.generation.data;

import java.io.Serializable;

public interface PipelineData<C, B> {
  C getContent();

  B getBusinessData();

  Serializable getPipelineId();

  Serializable getTaskId();
}
