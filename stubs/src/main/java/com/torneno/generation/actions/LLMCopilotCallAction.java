// Stands in for the platform's action that sends a conversation to a copilot and hands its answer on.
package com.torneno.generation.actions;

import com.appian.copilot.consumer.bridge.CopilotRequestBridge;
import com.appian.copilot.providers.CopilotIdPicker;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.tracing.SafeTracer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LLMCopilotCallAction<B> extends PipelineAction<AbstractLLMPromptPipelineData<B>, LLMResponsePipelineData<B>> {
  private static final Logger LOG = LoggerFactory.getLogger(LLMCopilotCallAction.class);
  private static final String ACTION_NAME = "LLMCopilotCallAction";

  private final CopilotRequestBridge copilotRequestBridge;
  private final SafeTracer safeTracer;
  private final CopilotIdPicker copilotIdPicker;

  public LLMCopilotCallAction(CopilotRequestBridge copilotRequestBridge, SafeTracer safeTracer,
      ActionExecutor<LLMResponsePipelineData<B>> nextActionExecutor) {
    this(copilotRequestBridge, safeTracer, nextActionExecutor, null);
  }

  public LLMCopilotCallAction(CopilotRequestBridge copilotRequestBridge, SafeTracer safeTracer,
      ActionExecutor<LLMResponsePipelineData<B>> nextActionExecutor, CopilotIdPicker copilotIdPicker) {
    super(ACTION_NAME, nextActionExecutor);
    this.copilotRequestBridge = copilotRequestBridge;
    this.safeTracer = safeTracer;
    this.copilotIdPicker = copilotIdPicker;
  }

  @Override
  protected PipelineData<?, ?> handle(AbstractLLMPromptPipelineData<B> promptData) {
    GenerationCopilot copilot = promptData.getGenerationCopilot();
    try {
      String copilotId = copilotIdPicker == null || copilot.getCopilotIds().size() <= 1
          ? copilot.getCopilotId()
          : copilotIdPicker.pick(copilot.getCopilotIds());
      String response = copilotRequestBridge.send(copilotId, promptData.getContent().getMessages(),
          promptData.getContent().getContext());
      return new LLMResponsePipelineData<>(response, promptData.getBusinessData(), promptData.getPipelineId(),
          promptData.getTaskId());
    } catch (Exception error) {
      String errorMessage = "The copilot " + copilot.getCopilotId() + " failed to answer: " + error.getMessage();
      LOG.error(errorMessage, error);
      ProductMetricsAggregatedDataCollector.recordData(copilot.getErrorProductMetricKey());
      return ErrorPipelineData.toErrorData(promptData, error, errorMessage, PipelineException.COPILOT_CALL_ERROR);
    }
  }
}
