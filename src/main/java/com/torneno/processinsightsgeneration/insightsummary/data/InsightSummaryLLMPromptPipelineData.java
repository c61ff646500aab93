/*
 * Prompt-side pipeline item for insight summaries. It carries the LLM conversation, the mining
 * insight, the pipeline and task ids and the copilot, and always fixes the audit feature to the
 * insight-summary value, so callers cannot pass a different one.
 */
package com.torneno.processinsightsgeneration.insightsummary.data;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.LLMConversation;
import com.torneno.processHq.persistence.entities.MiningInsight;

import java.io.Serializable;

public class InsightSummaryLLMPromptPipelineData extends AbstractLLMPromptPipelineData<MiningInsight> {

  public InsightSummaryLLMPromptPipelineData(
      LLMConversation conversation,
      MiningInsight miningInsight,
      Serializable pipelineId,
      Serializable taskId,
      GenerationCopilot generationCopilot) {

    super(
        conversation,
        miningInsight,
        pipelineId,
        taskId,
        generationCopilot,
        AiAuditor.Feature.PROCESS_INSIGHTS_INSIGHT_SUMMARY);
  }
}
