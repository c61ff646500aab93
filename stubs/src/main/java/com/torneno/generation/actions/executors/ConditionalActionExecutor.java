// Stands in for the platform's executor that runs the next action only while the task is not canceled.
package com.torneno.generation.actions.executors;

import com.torneno.generation.actions.PipelineAction;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.generation.services.GenerationPipelineController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionalActionExecutor<T> extends SyncActionExecutor<T> {
  private static final Logger LOG = LoggerFactory.getLogger(ConditionalActionExecutor.class);

  public ConditionalActionExecutor(GenerationPipelineController generationPipelineController,
      PipelineAction<T, ?> nextAction) {
    super(generationPipelineController, nextAction);
  }

  @Override
  public ResultPipelineData<?, ?> execute(T data) {
    PipelineData<?, ?> pipelineData = (PipelineData<?, ?>) data;
    String taskId = String.valueOf(pipelineData.getTaskId());
    PipelineInvocation cached = generationPipelineController.getGenerationPipelineCache().getPipelineInvocation(taskId);
    if (cached != null && cached.getStatus() == PipelineStatus.CANCELED) {
      LOG.info("The task '{}' is canceled; the action {} is not run", taskId, nextAction.getActionName());
      return new ResultPipelineData<>(pipelineData.getContent(), pipelineData.getBusinessData(),
          pipelineData.getPipelineId(), pipelineData.getTaskId(), PipelineStatus.CANCELED);
    }
    return super.execute(data);
  }
}
