/*
 * Checks when reading the cached new-insight summary cancels a task that is still running. It does
 * so when the insight already has a note, or when the task started more than two minutes ago. A
 * younger task for an insight with no note keeps running and gives an empty value.
 */
package com.torneno.processinsightsgeneration.insightsummary.functions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.generation.pipeline.SerializablePipelineInvocation;
import com.torneno.generation.services.GenerationPipelineCache;
import com.torneno.host.ProcessHqHost;

import org.junit.jupiter.api.Test;

class GetCachedInsightSummaryFunctionTest {

  /** Puts a running task for the insight, started that long ago, calls the function, and gives its status. */
  private static String statusAfterGet(ProcessHqHost host, long insightId, long ageMillis, String expectedCached) {
    GenerationPipelineCache cache = bean(host, GenerationPipelineCache.class);
    // The task id is derived from the insight id, which is how the function finds the task put
    // here for that insight.
    String taskId = "INSIGHT-TASK-ID-" + insightId;
    // The start time is moved back by ageMillis, so each case sets the task's age.
    cache.putPipelineInvocation(new SerializablePipelineInvocation(null, "SummaryForNewInsight", "x", taskId,
        System.currentTimeMillis() - ageMillis, () -> null, null));
    String printed = host.run("fn phq_getSummaryForNewInsight {\"insightId\": " + insightId + "}");
    assertEquals(expectedCached, cache.getPipelineInvocation(taskId).getStatus().name());
    return printed;
  }

  @Test
  void runningTaskIsCanceledOnlyWhenNoteIsSavedOrItIsPastTwoMinutes() {
    try (ProcessHqHost host = boot()) {
      assertEquals("{\"success\":true,\"value\":\"Reviewed with the finance team.\",\"status\":\"CANCELED\",\"errorCode\":null}",
          statusAfterGet(host, 102, 0, PipelineStatus.CANCELED.name()));
      assertEquals("{\"success\":true,\"value\":\"\",\"status\":\"CANCELED\",\"errorCode\":null}",
          statusAfterGet(host, 101, 121_000, PipelineStatus.CANCELED.name()));
      assertEquals("{\"success\":true,\"value\":\"\",\"status\":\"RUNNING\",\"errorCode\":null}",
          statusAfterGet(host, 100, 60_000, PipelineStatus.RUNNING.name()));
    }
  }
}
