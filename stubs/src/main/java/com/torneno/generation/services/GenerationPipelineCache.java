// Stands in for the platform's cache of pipeline tasks, by task id.
package com.torneno.generation.services;

import com.torneno.generation.pipeline.PipelineInvocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GenerationPipelineCache {
  private final Map<String, PipelineInvocation> invocations = new ConcurrentHashMap<>();

  public PipelineInvocation getPipelineInvocation(String taskId) {
    return invocations.get(taskId);
  }

  public void putPipelineInvocation(PipelineInvocation invocation) {
    invocations.put(String.valueOf(invocation.getTaskId()), invocation);
  }

  /**
   * Caches the task, unless a terminal status is already cached for it and that one is to be kept.
   *
   * @return the task cached before, or null
   */
  public PipelineInvocation putPipelineInvocationWithCheckForTerminalStatus(PipelineInvocation invocation,
      boolean keepTerminalStatus) {
    PipelineInvocation[] previous = new PipelineInvocation[1];
    invocations.compute(String.valueOf(invocation.getTaskId()), (taskId, cached) -> {
      previous[0] = cached;
      return keepTerminalStatus && cached != null && cached.getStatus().isTerminal() ? cached : invocation;
    });
    return previous[0];
  }

  public void removePipelineInvocation(String taskId) {
    invocations.remove(taskId);
  }
}
