// Stands in for the platform's pipeline action: handles its input and hands the output to the next action.
package com.torneno.generation.actions;

import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.pipeline.PipelineStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PipelineAction<I, O> {
  private static final Logger LOG = LoggerFactory.getLogger(PipelineAction.class);

  private final String actionName;
  private final ActionExecutor<O> nextActionExecutor;

  protected PipelineAction(String actionName, ActionExecutor<O> nextActionExecutor) {
    this.actionName = actionName;
    this.nextActionExecutor = nextActionExecutor;
  }

  public String getActionName() {
    return actionName;
  }

  protected abstract PipelineData<?, ?> handle(I input);

  /**
   * Handles the input. A result ends the pipeline; other data goes to the next action's executor, and without one
   * it ends the pipeline as a completed result.
   */
  @SuppressWarnings("unchecked")
  public ResultPipelineData<?, ?> execute(I input) {
    LOG.debug("Running the pipeline action {}", actionName);
    PipelineData<?, ?> output = handle(input);
    if (output instanceof ResultPipelineData) {
      return (ResultPipelineData<?, ?>) output;
    }
    if (nextActionExecutor == null) {
      return new ResultPipelineData<>(output.getContent(), output.getBusinessData(), output.getPipelineId(),
          output.getTaskId(), PipelineStatus.COMPLETED);
    }
    return nextActionExecutor.execute((O) output);
  }
}
