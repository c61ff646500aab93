/*
 * Checks the ad hoc event validation action against a list of activity names on raw model answers.
 * The tests cover which names it keeps, how it strips brackets, quotes and surrounding text, and
 * when it rejects an answer for naming too many. The rejection is seen both as an exception thrown
 * by validate and as a validation error result from execute.
 */
package com.torneno.processinsightsgeneration.adhocevents.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;

import java.util.Set;

import org.junit.jupiter.api.Test;

class SuggestedAdHocEventsValidationActionTest {
    /**
     * With ten activities, three suggested names pass and four fail, which fits the thirty percent
     * named by the test.
     */
    private static final String[] ACTIVITIES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "Call customer"};

    private final SuggestedAdHocEventsValidationAction action = new SuggestedAdHocEventsValidationAction();

    @Test
    void emptyAnswersGiveNoSuggestions() throws Exception {
        // An empty answer, an empty list with no activities, and text with no brackets each give
        // an empty set, not an error.
        assertEquals(Set.of(), action.validate("", ACTIVITIES));
        assertEquals(Set.of(), action.validate("[]", new String[0]));
        assertEquals(Set.of(), action.validate("No ad hoc events here", ACTIVITIES));
    }

    @Test
    void atMostThirtyPercentOfTheActivitiesMayBeSuggested() throws Exception {
        assertEquals(Set.of("A", "B", "C"), action.validate("[\"A\", \"B\", \"C\"]", ACTIVITIES));
        // Names that are not activities count too, and the answer fails as a validation error.
        String fourNames = "[\"A\", \"B\", \"X\", \"Y\"]";
        MiningSuggestionException error =
            assertThrows(MiningSuggestionException.class, () -> action.validate(fourNames, ACTIVITIES));
        assertEquals("LLM suggested too many ad hoc events", error.getMessage());
        // The same answer is wrapped in pipeline data: the answer, the activities, then pipeline
        // and task names. Execute turns the exception into an error result instead of throwing.
        ErrorPipelineData<?> result = (ErrorPipelineData<?>) action.execute(
            new LLMResponsePipelineData<>(fourNames, ACTIVITIES, "pipeline", "task"));
        assertEquals(PipelineException.VALIDATION_ERROR, result.getErrorCode());
    }

    @Test
    void suggestedNamesThatAreNotActivitiesAreDropped() throws Exception {
        assertEquals(Set.of("Call customer"), action.validate("[\"Call customer\", \"Not an activity\"]", ACTIVITIES));
    }

    @Test
    void bracketsAndQuotesAroundNamesAreRemoved() throws Exception {
        // Nested brackets, quotes and the words around them are removed, and the unquoted name is
        // trimmed, so both names match.
        assertEquals(Set.of("A", "Call customer"),
            action.validate("Here they are: [[\"A\"], [ Call customer ]] as asked.", ACTIVITIES));
    }
}
