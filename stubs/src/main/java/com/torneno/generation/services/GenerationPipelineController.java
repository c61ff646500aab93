// Stands in for the platform's pipeline controller: runs submitted tasks in the background and caches their status.
package com.torneno.generation.services;

import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.generation.pipeline.SerializablePipelineInvocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerationPipelineController {
  private static final Logger LOG = LoggerFactory.getLogger(GenerationPipelineController.class);

  private final GenerationPipelineCache generationPipelineCache;
  private final ExecutorService executorService = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "generation-pipeline");
    thread.setDaemon(true);
    return thread;
  });
  private final List<Future<?>> submitted = new CopyOnWriteArrayList<>();

  public GenerationPipelineController(GenerationPipelineCache generationPipelineCache) {
    this.generationPipelineCache = generationPipelineCache;
  }

  public GenerationPipelineCache getGenerationPipelineCache() {
    return generationPipelineCache;
  }

  /** Caches the task as running and runs it on a background thread. */
  public void submit(PipelineInvocation invocation) {
    SerializablePipelineInvocation task = (SerializablePipelineInvocation) invocation;
    generationPipelineCache.putPipelineInvocation(task.copyWithNewStatus(PipelineStatus.RUNNING, null));
    submitted.add(executorService.submit(() -> run(task)));
  }

  private void run(SerializablePipelineInvocation task) {
    PipelineStatus status;
    String errorCode = null;
    try {
      ResultPipelineData<?, ?> result = task.run();
      status = result.getPipelineStatus();
      if (result instanceof ErrorPipelineData) {
        errorCode = ((ErrorPipelineData<?>) result).getErrorCode();
      }
      LOG.info("The task '{}' ended with the status {}", task.getTaskId(), status);
    } catch (RuntimeException e) {
      LOG.error("The task '{}' failed", task.getTaskId(), e);
      status = PipelineStatus.FAILED;
    }
    generationPipelineCache.putPipelineInvocationWithCheckForTerminalStatus(task.copyWithNewStatus(status, errorCode),
        true);
  }

  /** Waits until every task submitted so far has ended. */
  public void awaitSubmittedTasks() throws InterruptedException {
    for (Future<?> future : submitted) {
      try {
        future.get();
      } catch (ExecutionException e) {
        LOG.error("A background task failed", e.getCause());
      }
      submitted.remove(future);
    }
  }

  public void shutdown() {
    executorService.shutdownNow();
  }
}
