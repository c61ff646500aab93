package com.torneno.processinsightsgeneration.adhocevents.data;

import com.appian.aiservices.audit.AiAuditor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.LLMConversation;

import java.io.Serializable;

/**
 * Implementation of {@link AbstractLLMPromptPipelineData} for Suggested Ad Hoc Events.
 */
public class SuggestedAdHocEventsPromptPipelineData extends AbstractLLMPromptPipelineData<String[]> {

    /**
     * Constructor.
     *
     * @param conversation The conversation to be used for the LLM
     * @param activityNames The activity names to be used for the LLM
     * @param pipelineId The ID of the pipeline
     * @param taskId The ID of the task
     * @param generationCopilot The {@link GenerationCopilot}
     */
    public SuggestedAdHocEventsPromptPipelineData(
            LLMConversation conversation,
            String[] activityNames,
            Serializable pipelineId,
            Serializable taskId,
            GenerationCopilot generationCopilot
    ) {
        // The activity names are stored as business data, which the validation step reads back
        // through getBusinessData. The auditor feature tags these LLM calls as suggested ad hoc
        // events.
        super(conversation, activityNames, pipelineId, taskId, generationCopilot, AiAuditor.Feature.PROCESS_INSIGHTS_SUGGESTED_AD_HOC_EVENTS);
    }

}
