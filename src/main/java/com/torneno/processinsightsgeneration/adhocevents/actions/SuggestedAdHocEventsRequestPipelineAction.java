/*
 * Starts the ad hoc events pipeline by turning an array of Mining Process activity names into a
 * one-message LLM conversation. That conversation is wrapped as prompt data for the next action,
 * or the result becomes error data if building the prompt fails. The static factory creates the
 * request data that enters the pipeline.
 */
package com.torneno.processinsightsgeneration.adhocevents.actions;

import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMConversation;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.TextPipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processinsightsgeneration.actions.AbstractPromptMessageGenerationAction;
import com.torneno.processinsightsgeneration.adhocevents.data.SuggestedAdHocEventsPromptPipelineData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestedAdHocEventsRequestPipelineAction extends AbstractPromptMessageGenerationAction<PipelineData<String[], Void>, String[]> {
    private static final Logger LOG = LoggerFactory.getLogger(SuggestedAdHocEventsRequestPipelineAction.class);

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String ACTION_NAME = "SuggestedAdHocEventsRequestAction";

    public SuggestedAdHocEventsRequestPipelineAction(GenerationCopilot generationCopilot,
                                                     ProcessInsightsGenerationFacade processInsightsGenerationFacade,
                                                     ActionExecutor<AbstractLLMPromptPipelineData<String[]>> actionExecutor) {
        super(ACTION_NAME, generationCopilot, processInsightsGenerationFacade, false, actionExecutor);
    }

    /**
     * Each call gets a fresh random task id, the raw activity array as content, and
     * AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_ID as pipeline id. The TextPipelineData is cast through
     * the raw PipelineData type to fit the declared generic type.
     */
    public static PipelineData<String[], Void> createRequestPipelineData(String[] activities) {
        UUID taskId = UUID.randomUUID();
        return (PipelineData) new TextPipelineData(activities, SuggestedAdHocEventsActionsSpringConfig.AD_HOC_EVENTS_SUGGESTIONS_PIPELINE_ID, taskId);
    }

    /**
     * Activity names go into the prompt data twice: once serialized in the conversation, and once
     * as the plain array passed along beside it. Pipeline and task ids are copied from the
     * request.
     */
    @Override
    protected PipelineData<?, ?> handle(PipelineData<String[], Void> requestData) {
        String[] activityNames = requestData.getContent();
        try {
            LLMConversation conversation = createConversation(activityNames);
            return new SuggestedAdHocEventsPromptPipelineData(conversation, activityNames, requestData.getPipelineId(), requestData.getTaskId(), generationCopilot);
        } catch (Exception error) {
            String errorMessage =
                "Failed to generate the prompt message for the specified Mining Process activities:" + error.getMessage();
            LOG.error(errorMessage, error);
            return ErrorPipelineData.toErrorData(requestData, error, errorMessage, PipelineException.PROMPT_GENERATION_ERROR);
        }
    }

    /**
     * For example, activities A and B yield the single message ["A","B"], and the second
     * constructor argument is an empty map.
     */
    private LLMConversation createConversation(String[] activityNames) {
        String[] messages = {GSON.toJson(activityNames)};
        return new LLMConversation(messages, Map.of());
    }
}
