// Stands in for the platform's base action that saves a checked answer.
package com.torneno.generation.actions;

import com.torneno.generation.actions.executors.ActionExecutor;

public abstract class AbstractSavePipelineAction<I, O> extends PipelineAction<I, O> {
  protected AbstractSavePipelineAction(String actionName, ActionExecutor<O> nextActionExecutor) {
    super(actionName, nextActionExecutor);
  }
}
