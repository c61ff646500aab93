/*
 * Runs the ad hoc event suggestion function end to end through a booted host. A queued model
 * answer is filtered down to known activities and printed as a JSON array. A missing answer, or
 * too many names, prints an empty JSON string and leaves the reason on standard error.
 */
package com.torneno.processinsightsgeneration.adhocevents.functions;

import static com.torneno.host.HostTestSupport.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.host.ProcessHqHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class GetSuggestedAdHocEventsJobTest {
    /**
     * Ten activity names, so one suggested name is within the limit and four are over it.
     */
    private static final String CALL = "fn phq_getSuggestedAdHocEvents {\"activityNames\": [\"Receive order\", "
        + "\"Check credit\", \"Approve order\", \"Ship goods\", \"Send invoice\", \"Receive payment\", "
        + "\"Call customer\", \"Cancel order\", \"Request approval\", \"Close case\"]}";
    /**
     * Queues the next model answer for this copilot id; the answer text is appended after the
     * trailing space.
     */
    private static final String REPLY = "reply processInsightsAdHocEventsSuggestionCopilotUuid ";

    @Test
    void suggestsOnlyActivitiesFromTheModelAnswer() {
        try (ProcessHqHost host = boot()) {
            host.run(REPLY + "[\"Call customer\", \"Not an activity\"]");
            assertEquals("[\"Call customer\"]", host.run(CALL));
        }
    }

    @Test
    void tooManySuggestionsOrNoModelAnswerGiveEmptyTextAndLogTheError() {
        try (ProcessHqHost host = boot()) {
            // No reply has been queued yet, so the copilot gives no answer.
            String log = logOf(() -> assertEquals("\"\"", host.run(CALL)));
            assertTrue(log.contains("The copilot processInsightsAdHocEventsSuggestionCopilotUuid failed to answer"), log);

            // All four names are real activities, so this rejection comes from the count alone.
            host.run(REPLY + "[\"Call customer\", \"Close case\", \"Cancel order\", \"Check credit\"]");
            log = logOf(() -> assertEquals("\"\"", host.run(CALL)));
            assertTrue(log.contains("LLM suggested too many ad hoc events"), log);
        }
    }

    /**
     * Swaps standard error for a buffer during the call and restores it in finally, so a failing
     * assertion inside cannot leave later output going into the buffer.
     */
    private static String logOf(Runnable call) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            call.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }
}
