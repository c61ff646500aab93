// Stands in for the platform's base action that checks a copilot's answer.
package com.torneno.generation.actions;

import com.torneno.generation.actions.executors.ActionExecutor;

public abstract class AbstractValidationPipelineAction<I, O> extends PipelineAction<I, O> {
  protected AbstractValidationPipelineAction(String actionName, ActionExecutor<O> nextActionExecutor) {
    super(actionName, nextActionExecutor);
  }
}
