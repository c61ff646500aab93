// Stands in for the platform's base action that makes the prompt for a copilot.
package com.torneno.generation.actions;

import com.torneno.generation.actions.executors.ActionExecutor;

public abstract class AbstractPromptPipelineAction<I, O> extends PipelineAction<I, O> {
  private static final String DATA_START_TAG = "<data>";
  private static final String DATA_END_TAG = "</data>";

  protected AbstractPromptPipelineAction(String actionName, ActionExecutor<O> actionExecutor) {
    super(actionName, actionExecutor);
  }

  protected String wrapWithDataTags(String text) {
    return DATA_START_TAG + text + DATA_END_TAG;
  }
}
