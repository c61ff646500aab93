// Stands in for the platform's final pipeline data: ends the pipeline with a status.
package com.torneno.generation.data;

import com.torneno.generation.pipeline.PipelineStatus;

import java.io.Serializable;

public class ResultPipelineData<C, B> extends AbstractPipelineData<C, B> {
  private final PipelineStatus pipelineStatus;

  public ResultPipelineData(C content, B businessData, Serializable pipelineId, Serializable taskId,
      PipelineStatus pipelineStatus) {
    super(content, businessData, pipelineId, taskId);
    this.pipelineStatus = pipelineStatus;
  }

  public PipelineStatus getPipelineStatus() {
    return pipelineStatus;
  }

  @Override
  public String toString() {
    return super.toString() + "{status=" + pipelineStatus + "}";
  }
}
