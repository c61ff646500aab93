// Stands in for the platform's prompt data: the conversation for a copilot, with the business data it is about.
package com.torneno.generation.data;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;

import java.io.Serializable;

public abstract class AbstractLLMPromptPipelineData<B> extends AbstractPipelineData<LLMConversation, B> {
  private final GenerationCopilot generationCopilot;
  private final AiAuditor.Feature feature;

  protected AbstractLLMPromptPipelineData(LLMConversation conversation, B businessData, Serializable pipelineId,
      Serializable taskId, GenerationCopilot generationCopilot, AiAuditor.Feature feature) {
    super(conversation, businessData, pipelineId, taskId);
    this.generationCopilot = generationCopilot;
    this.feature = feature;
  }

  public GenerationCopilot getGenerationCopilot() {
    return generationCopilot;
  }

  @Override
  public String toString() {
    return super.toString() + "{copilot=" + generationCopilot.getCopilotId() + ", feature=" + feature + "}";
  }
}
