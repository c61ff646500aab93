// Stands in for the platform's pipeline task: the run to do, who is told of its result, and its status.
package com.torneno.generation.pipeline;

import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;

import java.io.Serializable;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class SerializablePipelineInvocation implements PipelineInvocation {
  private final Serializable requester;
  private final String pipelineId;
  private final String actionName;
  private final Serializable taskId;
  private final long startTime;
  private final Supplier<ResultPipelineData<?, ?>> task;
  private final Consumer<PipelineData<?, ?>> observer;
  private final PipelineStatus status;
  private final String errorCode;

  /**
   * @param requester who asked for the task (the module passes null)
   */
  public SerializablePipelineInvocation(Serializable requester, String pipelineId, String actionName,
      Serializable taskId, long startTime, Supplier<ResultPipelineData<?, ?>> task,
      Consumer<PipelineData<?, ?>> observer) {
    this(requester, pipelineId, actionName, taskId, startTime, task, observer, PipelineStatus.RUNNING, null);
  }

  private SerializablePipelineInvocation(Serializable requester, String pipelineId, String actionName,
      Serializable taskId, long startTime, Supplier<ResultPipelineData<?, ?>> task,
      Consumer<PipelineData<?, ?>> observer, PipelineStatus status, String errorCode) {
    this.requester = requester;
    this.pipelineId = pipelineId;
    this.actionName = actionName;
    this.taskId = taskId;
    this.startTime = startTime;
    this.task = task;
    this.observer = observer;
    this.status = status;
    this.errorCode = errorCode;
  }

  @Override
  public PipelineInvocation copyWithNewStatus(PipelineStatus newStatus, String newErrorCode) {
    return new SerializablePipelineInvocation(requester, pipelineId, actionName, taskId, startTime, task, observer,
        newStatus, newErrorCode);
  }

  /** Runs the task and tells the observer of its result. */
  public ResultPipelineData<?, ?> run() {
    ResultPipelineData<?, ?> result = task.get();
    if (observer != null) {
      observer.accept(result);
    }
    return result;
  }

  @Override
  public Serializable getTaskId() {
    return taskId;
  }

  @Override
  public PipelineStatus getStatus() {
    return status;
  }

  @Override
  public String getErrorCodeName() {
    return errorCode;
  }

  @Override
  public long getStartTime() {
    return startTime;
  }

  @Override
  public String toString() {
    return "PipelineInvocation{pipelineId=" + pipelineId + ", action=" + actionName + ", taskId=" + taskId
        + ", status=" + status + ", errorCode=" + errorCode + "}";
  }
}
