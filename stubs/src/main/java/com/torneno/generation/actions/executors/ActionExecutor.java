// Stands in for the platform's action executor: runs the next action of a pipeline on the data handed to it.
package com.torneno.generation.actions.executors;

import com.torneno.generation.data.ResultPipelineData;

public interface ActionExecutor<T> {
  ResultPipelineData<?, ?> execute(T data);
}
