// Stands in for the platform's generation pipeline builder.
package com.torneno.generation.pipeline;

import com.torneno.generation.actions.PipelineAction;
import com.torneno.generation.data.PipelineData;

import java.util.Objects;

public final class GenerationPipelineBuilder<T extends PipelineData<?, ?>> {
  private String pipelineId;
  private String pipelineName;
  private String description = "";
  private PipelineAction<T, ?> requestAction;
  private Class<?> targetClass;
  private PipelinePurpose purpose;

  private GenerationPipelineBuilder() {
  }

  public static <T extends PipelineData<?, ?>> GenerationPipelineBuilder<T> newBuilder() {
    return new GenerationPipelineBuilder<>();
  }

  public GenerationPipelineBuilder<T> pipelineId(String pipelineId) {
    this.pipelineId = pipelineId;
    return this;
  }

  public GenerationPipelineBuilder<T> pipelineName(String pipelineName) {
    this.pipelineName = pipelineName;
    return this;
  }

  public GenerationPipelineBuilder<T> description(String description) {
    this.description = description;
    return this;
  }

  /** Sets the first action; the pipeline then takes that action's input type. */
  public <R extends PipelineData<?, ?>> GenerationPipelineBuilder<R> requestAction(PipelineAction<R, ?> requestAction) {
    GenerationPipelineBuilder<R> builder = new GenerationPipelineBuilder<>();
    builder.pipelineId = pipelineId;
    builder.pipelineName = pipelineName;
    builder.description = description;
    builder.targetClass = targetClass;
    builder.purpose = purpose;
    builder.requestAction = requestAction;
    return builder;
  }

  public GenerationPipelineBuilder<T> targetClass(Class<?> targetClass) {
    this.targetClass = targetClass;
    return this;
  }

  public GenerationPipelineBuilder<T> purpose(PipelinePurpose purpose) {
    this.purpose = purpose;
    return this;
  }

  public GenerationPipeline<T> build() {
    Objects.requireNonNull(pipelineId, "A pipeline needs an id");
    Objects.requireNonNull(requestAction, "A pipeline needs a request action");
    return new GenerationPipeline<>(pipelineId, pipelineName, description, requestAction, targetClass, purpose);
  }
}
