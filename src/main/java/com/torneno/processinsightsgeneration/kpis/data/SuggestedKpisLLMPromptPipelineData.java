/*
 * Prompt data for the KPI suggestion request. It bundles the conversation for the language model
 * with the MiningScopeInfo, pipeline and task ids and copilot, and fixes the audit feature to
 * PROCESS_INSIGHTS_SUGGESTED_KPIS so callers never supply it.
 */
package com.torneno.processinsightsgeneration.kpis.data;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.LLMConversation;

import java.io.Serializable;

public class SuggestedKpisLLMPromptPipelineData extends AbstractLLMPromptPipelineData<MiningScopeInfo> {
    public SuggestedKpisLLMPromptPipelineData(LLMConversation conversation, MiningScopeInfo miningScopeInfo,
            Serializable pipelineId, Serializable taskId, GenerationCopilot generationCopilot) {
        super(conversation, miningScopeInfo, pipelineId, taskId, generationCopilot, AiAuditor.Feature.PROCESS_INSIGHTS_SUGGESTED_KPIS);
    }
}
