/*
 * Checks the LLM's ad hoc events answer against the activity names that were sent in the prompt.
 * The response text is reduced to a set of names, and it is rejected outright if that count is too
 * high for the number of distinct activities. Otherwise it is filtered down to names that exactly
 * match an activity. The result ends the pipeline as completed result data, or as error data when
 * any step throws.
 */
package com.torneno.processinsightsgeneration.adhocevents.actions;

import com.torneno.generation.actions.AbstractValidationPipelineAction;
import com.torneno.generation.actions.executors.NoActionFinalExecutor;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;
import com.torneno.processinsightsgeneration.util.ProcessInsightsGenerationJsonUtils;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestedAdHocEventsValidationAction extends AbstractValidationPipelineAction<LLMResponsePipelineData<String[]>, PipelineData<?, ?>> {
    private static final Logger LOG = LoggerFactory.getLogger(SuggestedAdHocEventsValidationAction.class);

    private static final String ACTION_NAME = "SuggestedAdHocEventsSaveAction";
    private static final Pattern BRACKETS_PATTERN = Pattern.compile("[\\[\\]]");
    private static final String EMPTY_AD_HOC_EVENTS = "[]";
    private static final double MAX_PERCENT_OF_AD_HOC_EVENTS = 0.3;

    public SuggestedAdHocEventsValidationAction() {
        super(ACTION_NAME, new NoActionFinalExecutor());
    }

    @Override
    protected PipelineData<?, ?> handle(LLMResponsePipelineData<String[]> promptData) {
        String suggestionsJson = promptData.getContent();
        String[] activityNames = promptData.getBusinessData();
        try {
            Set<String> suggestedEvents = validate(suggestionsJson, activityNames);
            return new ResultPipelineData<>(suggestedEvents, activityNames, promptData.getPipelineId(), promptData.getTaskId(), PipelineStatus.COMPLETED);
        } catch (Exception error) {
            String errorMessage = "Failed to validate Ad Hoc Events suggestions against the Mining Process activities: " + error.getMessage();
            LOG.error(errorMessage, error);
            return ErrorPipelineData.toErrorData(promptData, error, errorMessage, PipelineException.VALIDATION_ERROR);
        }
    }

    public Set<String> validate(String suggestionsJson, String[] activityNames) throws MiningSuggestionException {
        // Only an empty string or exactly [] short-cuts here. Other empty forms such as [ ] still
        // go through extraction and end up as an empty set.
        if (suggestionsJson.isEmpty() || suggestionsJson.equals(EMPTY_AD_HOC_EVENTS)) {
            return Set.of();
        }

        Set<String> suggestedEvents = extractAdHocEvents(suggestionsJson);
        Set<String> promptActivities = new HashSet<>(Arrays.asList(activityNames));
        // The count is taken before matching against activities, so invented names also count
        // toward the limit. For example, 10 distinct activities allow up to 3.0 suggestions: 3
        // passes, while 4 throws and handle turns the exception into error data.
        if (suggestedEvents.size() > promptActivities.size() * MAX_PERCENT_OF_AD_HOC_EVENTS) {
            throw new MiningSuggestionException("LLM suggested too many ad hoc events");
        }

        return validateSuggestedEventsByActivities(suggestedEvents, promptActivities);
    }

    public static Set<String> extractAdHocEvents(String suggestionsJson) {
        if (suggestionsJson == null || suggestionsJson.isEmpty()) {
            return Collections.emptySet();
        }

        // Text outside the first [ and the last ] is ignored, so prose around the array is
        // tolerated. Without a well-ordered pair of brackets the result is empty.
        int start = suggestionsJson.indexOf('[');
        int end = suggestionsJson.lastIndexOf(']');

        if (start == -1 || end == -1 || start > end) {
            return Collections.emptySet();
        }
        String arrayContent = suggestionsJson.substring(start + 1, end);

        String[] tokens;
        // If the slice is not a JSON array of strings, the fallback splits on commas, so on that
        // path a name containing a comma becomes two names.
        try {
            // A JSON array of names keeps the commas and brackets within each name
            tokens = ProcessInsightsGenerationJsonUtils.GSON.fromJson(suggestionsJson.substring(start, end + 1), String[].class);
        } catch (JsonParseException notAnArrayOfNames) {
            // Remove any remaining brackets
            arrayContent = BRACKETS_PATTERN.matcher(arrayContent).replaceAll("");
            tokens = arrayContent.split(",");
        }
        Set<String> events = new HashSet<>();
        for (String token : tokens) {
            // Null elements become empty strings and are dropped, as are blanks. Quotes are
            // stripped, surrounding spaces are trimmed, and duplicates collapse in the set.
            String event = Objects.toString(token, "").trim().replace("\"", "");
            if (!event.isEmpty()) {
                events.add(event);
            }
        }

        return events;
    }

    /**
     * Keeps only suggestions that exactly equal an activity name, case included. The rest are only
     * counted and logged, so a response with no matches yields an empty set, not an error.
     */
    private static Set<String> validateSuggestedEventsByActivities(Set<String> suggestedEvents, Set<String> promptActivities) {
        Set<String> validSuggestedEvents = new HashSet<>();
        int invalidSuggestedEvents = 0;
        for (String suggestedEvent : suggestedEvents) {
            String sanitizedSuggestedEvent = suggestedEvent.replace("\"", "");
            if (promptActivities.contains(sanitizedSuggestedEvent)) {
                validSuggestedEvents.add(sanitizedSuggestedEvent);
            } else {
                invalidSuggestedEvents++;
            }
        }

        if (invalidSuggestedEvents > 0) {
            LOG.info("{} generated suggestions for ad hoc events are invalid", invalidSuggestedEvents);
        }

        return validSuggestedEvents;
    }
}
