// Stands in for the platform's executor that runs the next action at once.
package com.torneno.generation.actions.executors;

import com.torneno.generation.actions.PipelineAction;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.services.GenerationPipelineController;

public class SyncActionExecutor<T> implements ActionExecutor<T> {
  protected final GenerationPipelineController generationPipelineController;
  protected final PipelineAction<T, ?> nextAction;

  public SyncActionExecutor(GenerationPipelineController generationPipelineController, PipelineAction<T, ?> nextAction) {
    this.generationPipelineController = generationPipelineController;
    this.nextAction = nextAction;
  }

  @Override
  public ResultPipelineData<?, ?> execute(T data) {
    return nextAction.execute(data);
  }
}
