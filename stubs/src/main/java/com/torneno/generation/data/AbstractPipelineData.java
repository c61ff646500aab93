// Stands in for the platform's base pipeline data.
package com.torneno.generation.data;

import java.io.Serializable;

public abstract class AbstractPipelineData<C, B> implements PipelineData<C, B> {
  private final C content;
  private final B businessData;
  private final Serializable pipelineId;
  private final Serializable taskId;

  protected AbstractPipelineData(C content, B businessData, Serializable pipelineId, Serializable taskId) {
    this.content = content;
    this.businessData = businessData;
    this.pipelineId = pipelineId;
    this.taskId = taskId;
  }

  @Override
  public C getContent() {
    return content;
  }

  @Override
  public B getBusinessData() {
    return businessData;
  }

  @Override
  public Serializable getPipelineId() {
    return pipelineId;
  }

  @Override
  public Serializable getTaskId() {
    return taskId;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{pipelineId=" + pipelineId + ", taskId=" + taskId + ", content=" + content + "}";
  }
}
