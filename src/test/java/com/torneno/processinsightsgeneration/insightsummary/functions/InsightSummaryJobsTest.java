/*
 * Runs the insight summary flow through a booted host. An insight creation event starts a
 * background task that asks the copilot and saves the answer as the insight's note. The read
 * function reports the outcome and then drops the finished task from the cache. Regeneration
 * returns text without saving it, and cancel saves the user's text; the fallback to an older
 * copilot id and the rejection of empty answers are also checked.
 */
package com.torneno.processinsightsgeneration.insightsummary.functions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.generation.pipeline.SerializablePipelineInvocation;
import com.torneno.generation.services.GenerationPipelineCache;
import com.torneno.host.ProcessHqHost;
import com.torneno.processHq.persistence.service.MiningInsightService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class InsightSummaryJobsTest {
  /**
   * The newer copilot id; OLD_COPILOT answers only when the world file lacks this one.
   */
  static final String COPILOT = "processInsightsInsightSummarySuggestionCopilotUuid35";
  static final String OLD_COPILOT = "processInsightsInsightSummarySuggestionCopilotUuid";

  /**
   * Reads an insight's saved note through the host's insight service.
   */
  static String note(ProcessHqHost host, long insightId) {
    return bean(host, MiningInsightService.class).get(insightId).getNotes();
  }

  @Test
  void newInsightSummaryIsSavedAndReadOnce() {
    try (ProcessHqHost host = boot()) {
      host.run("reply " + COPILOT + " {\"summary\": \"Approvals take three days.\"}");
      // The event answers with the ids of the tasks it started, and await lets that background
      // work finish before anything is checked.
      assertEquals("[\"INSIGHT-TASK-ID-100\"]", host.run("event INSIGHT_CREATION {\"miningInsightId\": 100}"));
      host.run("await");

      assertEquals("Approvals take three days.", note(host, 100));
      assertEquals("{\"success\":true,\"value\":\"Approvals take three days.\",\"status\":\"COMPLETED\",\"errorCode\":null}",
          host.run("fn phq_getSummaryForNewInsight {\"insightId\": 100}"));
      // Once a completed result has been read, its task is gone from the cache, so the result is
      // read only once.
      assertNull(bean(host, GenerationPipelineCache.class).getPipelineInvocation("INSIGHT-TASK-ID-100"));
    }
  }

  @ParameterizedTest
  @ValueSource(strings = {"{\"summary\": \" \"}", "null"})
  void emptySummaryFailsValidationAndSavesNothing(String answer) {
    try (ProcessHqHost host = boot()) {
      host.run("reply " + COPILOT + " " + answer);
      host.run("event INSIGHT_CREATION {\"miningInsightId\": 101}");
      host.run("await");

      assertEquals("{\"success\":true,\"value\":\"\",\"status\":\"FAILED\",\"errorCode\":\"VALIDATION_ERROR\"}",
          host.run("fn phq_getSummaryForNewInsight {\"insightId\": 101}"));
      // The note stays empty because nothing was saved.
      assertEquals("", note(host, 101));
    }
  }

  @Test
  void olderCopilotIdIsUsedWhenTheNewerIsMissing() {
    // JsonArray.asList is a view backed by the array, so removeIf drops the newer copilot from the
    // world before the host boots.
    try (ProcessHqHost host = boot(world -> world.getAsJsonArray("copilots").asList()
        .removeIf(copilot -> COPILOT.equals(copilot.getAsJsonObject().get("id").getAsString())))) {
      host.run("reply " + OLD_COPILOT + " {\"summary\": \"From the older copilot.\"}");
      host.run("event INSIGHT_CREATION {\"miningInsightId\": 100}");
      host.run("await");

      assertEquals("From the older copilot.", note(host, 100));
    }
  }

  @Test
  void regenerateReturnsNewSummaryAndKeepsTheNote() {
    try (ProcessHqHost host = boot()) {
      host.run("reply " + COPILOT + " {\"summary\": \"Regenerated.\"}");

      // The regenerated text is returned while the insight's note stays empty.
      assertEquals("{\"success\":true,\"value\":\"Regenerated.\"}", host.run("reaction phq_generateInsightSummary [100]"));
      assertEquals("", note(host, 100));
    }
  }

  @Test
  void cancelMarksTaskCanceledAndSavesTheText() {
    try (ProcessHqHost host = boot()) {
      GenerationPipelineCache cache = bean(host, GenerationPipelineCache.class);
      // A running task is put straight into the cache so that the cancel has a task to cancel.
      cache.putPipelineInvocation(new SerializablePipelineInvocation(null, "SummaryForNewInsight", "x",
          "INSIGHT-TASK-ID-101", System.currentTimeMillis(), () -> null, null));

      // The arguments are the insight id, then the text to save as its note.
      assertEquals("{\"success\":true}",
          host.run("reaction phq_cancelInsightSummaryGeneration [101, \"My own summary.\"]"));
      assertEquals(PipelineStatus.CANCELED, cache.getPipelineInvocation("INSIGHT-TASK-ID-101").getStatus());
      assertEquals("My own summary.", note(host, 101));
    }
  }
}
