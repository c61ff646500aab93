// Stands in for the platform's failed pipeline result: status FAILED, with its error code and message.
package com.torneno.generation.data;

import com.torneno.generation.pipeline.PipelineStatus;

import java.io.Serializable;

public class ErrorPipelineData<B> extends ResultPipelineData<String, B> {
  private final String errorCode;

  public ErrorPipelineData(String message, B businessData, Serializable pipelineId, Serializable taskId,
      String errorCode) {
    super(message, businessData, pipelineId, taskId, PipelineStatus.FAILED);
    this.errorCode = errorCode;
  }

  /** The failed data as a result; the error itself is logged by the caller. */
  public static <B> ErrorPipelineData<B> toErrorData(PipelineData<?, B> data, Exception error, String message,
      String errorCode) {
    return new ErrorPipelineData<>(message, data.getBusinessData(), data.getPipelineId(), data.getTaskId(), errorCode);
  }

  public String getErrorCode() {
    return errorCode;
  }

  @Override
  public String toString() {
    return super.toString() + "{errorCode=" + errorCode + "}";
  }
}
