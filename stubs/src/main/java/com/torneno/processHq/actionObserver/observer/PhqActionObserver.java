// Stands in for the platform's observer of a Process HQ action: makes the task to run when the action happens.
package com.torneno.processHq.actionObserver.observer;

import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.services.GenerationPipelineController;

import java.util.Map;
import java.util.function.Consumer;

public abstract class PhqActionObserver {
  protected final GenerationPipelineController generationPipelineController;

  protected PhqActionObserver(GenerationPipelineController generationPipelineController) {
    this.generationPipelineController = generationPipelineController;
  }

  public boolean isActive() {
    return true;
  }

  protected abstract PipelineInvocation validateAndCreateTask(Map<String, Object> requestContext,
      Consumer<PipelineData<?, ?>> observer) throws PipelineException;
}
