/*
 * Fixes how suggestionsFromJson reads a model reply into records of a given class. Text around the
 * JSON array is ignored, and each top-level object is parsed on its own, so one bad object does
 * not lose the rest. Inner double quotes on a value line become single quotes.
 */
package com.torneno.processinsightsgeneration.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProcessInsightsGenerationJsonUtilsTest {
  record Suggestion(int impact, String title, String details) {
  }

  private static List<Suggestion> parse(String json) {
    return ProcessInsightsGenerationJsonUtils.suggestionsFromJson(json, Suggestion.class);
  }

  @Test
  void keepsEachTopLevelObjectThatParsesAndSkipsABrokenOne() {
    // impact "high" cannot become an int, so only that object is skipped. The braces inside the
    // details string do not split the objects.
    List<Suggestion> suggestions = parse("Here you are:\n[{\"impact\": \"high\", \"title\": \"Broken\"},"
        + " {\"impact\": 2, \"title\": \"Kept\", \"details\": \"{nested}\"}, {\"impact\": 3, \"title\": \"Also kept\"}]"
        + " Anything else?");
    assertEquals(List.of(new Suggestion(2, "Kept", "{nested}"), new Suggestion(3, "Also kept", null)), suggestions);
    // A reply with no array gives an empty list, not an error.
    assertEquals(List.of(), parse("No suggestions today."));
  }

  @Test
  void repairsInnerDoubleQuotesOfAValueLine() {
    List<Suggestion> suggestions = parse("[\n  {\n    \"impact\": 1,\n    \"title\": \"Split \"Hybrid\" work\",\n"
        + "    \"details\": \"A \"manual\" step\"\n  }\n]");
    assertEquals(List.of(new Suggestion(1, "Split 'Hybrid' work", "A 'manual' step")), suggestions);
  }
}
