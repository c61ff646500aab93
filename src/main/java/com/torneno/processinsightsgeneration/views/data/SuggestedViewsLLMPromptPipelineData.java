/*
 * Holds the LLM conversation and mining process info for one suggested views generation, along
 * with the pipeline and task ids and the copilot in use. The constructor always tags it with the
 * suggested views audit feature, so callers cannot choose another.
 */
package com.torneno.processinsightsgeneration.views.data;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.LLMConversation;

import java.io.Serializable;

/**
 * Pipeline data class to store intermediate/final prompt information for the suggested views generation
 */
public class SuggestedViewsLLMPromptPipelineData extends AbstractLLMPromptPipelineData<MiningProcessInfo> {

  public SuggestedViewsLLMPromptPipelineData(
      LLMConversation llmConversation,
      MiningProcessInfo miningProcessInfo,
      Serializable pipelineId,
      Serializable taskId, GenerationCopilot generationCopilot) {
    super(llmConversation, miningProcessInfo, pipelineId, taskId,
        generationCopilot, AiAuditor.Feature.PROCESS_INSIGHTS_SUGGESTED_VIEWS);
  }
}
