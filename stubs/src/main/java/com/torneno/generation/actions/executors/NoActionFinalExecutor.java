// Stands in for the platform's last executor of a pipeline: the data becomes the final result.
package com.torneno.generation.actions.executors;

import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.pipeline.PipelineStatus;

public class NoActionFinalExecutor implements ActionExecutor<PipelineData<?, ?>> {
  @Override
  public ResultPipelineData<?, ?> execute(PipelineData<?, ?> data) {
    if (data instanceof ResultPipelineData) {
      return (ResultPipelineData<?, ?>) data;
    }
    return new ResultPipelineData<>(data.getContent(), data.getBusinessData(), data.getPipelineId(), data.getTaskId(),
        PipelineStatus.COMPLETED);
  }
}
