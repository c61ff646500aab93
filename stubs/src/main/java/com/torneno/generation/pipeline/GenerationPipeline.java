// Stands in for the platform's generation pipeline: runs a request through its chain of actions.
package com.torneno.generation.pipeline;

import com.torneno.generation.actions.PipelineAction;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;

public class GenerationPipeline<T extends PipelineData<?, ?>> {
  private final String pipelineId;
  private final String pipelineName;
  private final String description;
  private final PipelineAction<T, ?> requestAction;
  private final Class<?> targetClass;
  private final PipelinePurpose purpose;

  GenerationPipeline(String pipelineId, String pipelineName, String description, PipelineAction<T, ?> requestAction,
      Class<?> targetClass, PipelinePurpose purpose) {
    this.pipelineId = pipelineId;
    this.pipelineName = pipelineName;
    this.description = description;
    this.requestAction = requestAction;
    this.targetClass = targetClass;
    this.purpose = purpose;
  }

  public ResultPipelineData<?, ?> execute(T request) {
    return requestAction.execute(request);
  }

  public String getPipelineId() {
    return pipelineId;
  }

  public PipelineAction<T, ?> getRequestAction() {
    return requestAction;
  }

  @Override
  public String toString() {
    return "GenerationPipeline{id=" + pipelineId + ", name=" + pipelineName + ", purpose=" + purpose
        + ", targetClass=" + (targetClass == null ? null : targetClass.getSimpleName()) + ", description="
        + description.trim() + "}";
  }
}
