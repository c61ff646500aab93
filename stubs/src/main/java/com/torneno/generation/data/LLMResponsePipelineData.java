// Stands in for the platform's model answer data: the answer text, with the business data it is about.
package com.torneno.generation.data;

import java.io.Serializable;

public class LLMResponsePipelineData<B> extends AbstractPipelineData<String, B> {
  public LLMResponsePipelineData(String response, B businessData, Serializable pipelineId, Serializable taskId) {
    super(response, businessData, pipelineId, taskId);
  }
}
