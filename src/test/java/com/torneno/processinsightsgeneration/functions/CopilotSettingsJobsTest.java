/*
 * Tests the copilot settings calls: listing model settings by copilot id, overriding them with an
 * update, and dropping the override with a reset. The list and its unknown-id error are read
 * through a booted host. The case with no max tokens calls the list function directly with stub
 * lookups. The update is also checked in the logged model request of a later suggestion call.
 */
package com.torneno.processinsightsgeneration.functions;

import static com.torneno.host.HostTestSupport.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.appian.copilot.providers.CopilotDto;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.host.ProcessHqHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CopilotSettingsJobsTest {
    private static final String AD_HOC = "processInsightsAdHocEventsSuggestionCopilotUuid";
    private static final String SUMMARY = "processInsightsInsightSummarySuggestionCopilotUuid";
    /**
     * The map keys are only labels; the rows come out in map order, ad hoc first and then summary.
     */
    private static final String LIST = "fn phq_copilotConfig_getCopilots {\"copilotIdsMap\": "
            + "{\"adHoc\": \"" + AD_HOC + "\", \"summary\": \"" + SUMMARY + "\"}}";
    private static final String UPDATE = "reaction phq_copilotConfig_updateCopilot "
            + "[\"Be brief.\", 0.75, \"" + AD_HOC + "\", \"anthropic.claude-3-opus\", 512]";
    private static final String RESET = "reaction phq_copilotConfig_resetCopilot [\"" + AD_HOC + "\"]";

    /**
     * Builds one expected row with its keys in the exact order the list prints them, because the
     * tests compare whole strings.
     */
    private static String row(String temperature, String model, String id, String prompt, int maxTokens) {
        return "{\"temperature\":" + temperature + ",\"modelName\":\"" + model + "\",\"copilotId\":\"" + id
                + "\",\"systemPrompt\":\"" + prompt + "\",\"maxTokens\":" + maxTokens + "}";
    }

    private static final String SUMMARY_ROW =
            row("0.5", "anthropic.claude-3-sonnet", SUMMARY, "Prompt of " + SUMMARY, 2048);
    /**
     * The settings that the tests' world file gives both copilots before any update.
     */
    private static final String WORLD_LIST =
            "[" + row("0.0", "anthropic.claude-3-haiku", AD_HOC, "Prompt of " + AD_HOC, 1024) + "," + SUMMARY_ROW + "]";
    /**
     * After UPDATE only the ad hoc row changes; the summary row stays as the world file gives it.
     */
    private static final String UPDATED_LIST =
            "[" + row("0.75", "anthropic.claude-3-opus", AD_HOC, "Be brief.", 512) + "," + SUMMARY_ROW + "]";

    @Test
    void listGivesTheWorldsSettingsAndRefusesAnUnknownId() {
        try (ProcessHqHost host = boot()) {
            assertEquals(WORLD_LIST, host.run(LIST));
            String unknown = host.run("fn phq_copilotConfig_getCopilots {\"copilotIdsMap\": {\"x\": \"noSuchCopilot\"}}");
            // An unknown id is printed as error text that names the id, not as a list.
            assertTrue(unknown.startsWith("error: ") && unknown.contains("noSuchCopilot"), unknown);
        }
    }

    @Test
    void listGivesNoMaxTokensForSettingsThatHaveNone() throws Exception {
        // The first lambda supplies settings by id, with an extra model parameter but no max
        // tokens; the second supplies the system prompt.
        GetCopilotsFunction list = new GetCopilotsFunction(
                id -> new CopilotDto(id, 0.4f, "anthropic.claude-3-haiku", Map.of("top_p", 0.9)), id -> "Prompt");
        Value<?> copilots = list.eval(new EvalPath(),
                new Value[] {Type.MAP.valueOf(ImmutableDictionary.of("adHoc", Type.STRING.valueOf(AD_HOC)))}, null);

        // The result is an array of dictionaries in map order, and the absent max tokens come out
        // as 0.
        assertEquals(0, ((ImmutableDictionary[]) copilots.getValue())[0].get("maxTokens").getValue());
    }

    @Test
    void updateOverridesTheListAndTheModelRequest() {
        try (ProcessHqHost host = boot()) {
            assertEquals("true", host.run(UPDATE));
            assertEquals(UPDATED_LIST, host.run(LIST));
            // This suggestion call runs only for its log, which shows the system prompt that the
            // model request used.
            String log = stdErrOf(host, "fn phq_getSuggestedAdHocEvents {\"activityNames\": [\"Ship goods\"]}");
            assertTrue(log.contains("Model request to the copilot " + AD_HOC + "\n  system prompt: Be brief.\n"), log);
        }
    }

    @Test
    void resetRemovesTheOverrideOnce() {
        try (ProcessHqHost host = boot()) {
            host.run(UPDATE);
            assertEquals("true", host.run(RESET));
            assertEquals(WORLD_LIST, host.run(LIST));
            // A second reset finds no override left and reports false.
            assertEquals("false", host.run(RESET));
        }
    }

    /**
     * Captures what the call writes to standard error, restoring the stream in finally even if the
     * call throws.
     */
    private static String stdErrOf(ProcessHqHost host, String call) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            host.run(call);
        } finally {
            System.setErr(err);
        }
        return log.toString(StandardCharsets.UTF_8);
    }
}
