/*
 * Drives the save, get and delete jobs for mining scope suggestions through a booted ProcessHqHost
 * and checks the stored MiningScopeSuggestion rows directly. A successful run returns a JSON
 * object with success and value, and a failure returns exactly {"success":false}. The tests show
 * one row per process, refusal of all three jobs for process 2 in the default world, and strict
 * argument counts. Each test boots its own host in try-with-resources, so no rows carry over
 * between tests.
 */
package com.torneno.processinsightsgeneration.views.functions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
import static com.torneno.host.HostTestSupport.insert;
import static com.torneno.host.HostTestSupport.rows;
import static com.torneno.host.HostTestSupport.runJson;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.host.ProcessHqHost;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;

class MiningScopeSuggestionJobsTest {
  /**
   * The reactions take their arguments as a JSON array appended to the command text. GET instead
   * opens a JSON object, which each caller closes after the process id.
   */
  private static final String SAVE = "reaction phq_saveMiningScopeSuggestion ";
  private static final String DELETE = "reaction phq_deleteMiningScopeSuggestion ";
  private static final String GET = "fn phq_getCachedMiningScopeSuggestion {\"processId\": ";
  /**
   * This is the whole output of a failed job, so it is compared as a string.
   */
  private static final String FAILED = "{\"success\":false}";

  @Test
  void saveStoresTheJsonForTheProcess() {
    try (ProcessHqHost host = boot()) {
      // The arguments are process 1 and the text {"views":[]} passed as an escaped JSON string,
      // and the row keeps exactly that text.
      JsonObject saved = runJson(host, SAVE + "[1, \"{\\\"views\\\":[]}\"]");
      assertTrue(saved.get("success").getAsBoolean());
      List<MiningScopeSuggestion> rows = rows(host, MiningScopeSuggestion.class);
      assertEquals(1, rows.size());
      // The value a save returns is the id of the row.
      assertEquals(saved.get("value").getAsLong(), rows.get(0).getId());
      assertEquals("{\"views\":[]}", rows.get(0).getSuggestionsJson());
      assertEquals(1L, rows.get(0).getMiningProcess().getId());
    }
  }

  @Test
  void getReturnsTheSavedSuggestion() {
    try (ProcessHqHost host = boot()) {
      Instant before = Instant.now();
      long id = runJson(host, SAVE + "[1, \"[1]\"]").get("value").getAsLong();
      JsonObject read = runJson(host, GET + "1}");
      assertTrue(read.get("success").getAsBoolean());
      JsonObject value = read.getAsJsonObject("value");
      assertEquals(id, value.get("id").getAsLong());
      assertEquals(1L, value.get("processId").getAsLong());
      assertEquals("[1]", value.get("suggestionsJson").getAsString());
      // createdTs is set by the job, not passed in, and is returned as an ISO-8601 instant.
      Instant created = Instant.parse(value.get("createdTs").getAsString());
      assertFalse(created.isBefore(before.minusMillis(1)) || created.isAfter(Instant.now()));
    }
  }

  @Test
  void deleteRemovesIt() {
    try (ProcessHqHost host = boot()) {
      runJson(host, SAVE + "[1, \"[1]\"]");
      assertTrue(runJson(host, DELETE + "[1]").get("success").getAsBoolean());
      // After a delete, get reports failure rather than an empty value.
      assertEquals(FAILED, host.run(GET + "1}"));
      assertEquals(0, rows(host, MiningScopeSuggestion.class).size());
    }
  }

  @Test
  void savingAgainForAProcessUpdatesItsRow() {
    try (ProcessHqHost host = boot()) {
      // Plain text such as "a" is accepted, so the save does not require JSON. Process 3 gets a
      // new id, while saving for process 1 again reuses the first id and replaces its text, which
      // leaves two rows.
      long first = runJson(host, SAVE + "[1, \"a\"]").get("value").getAsLong();
      assertNotEquals(first, runJson(host, SAVE + "[3, \"b\"]").get("value").getAsLong());
      assertEquals(first, runJson(host, SAVE + "[1, \"c\"]").get("value").getAsLong());
      assertEquals(2, rows(host, MiningScopeSuggestion.class).size());
      JsonObject value = runJson(host, GET + "1}").getAsJsonObject("value");
      assertEquals(first, value.get("id").getAsLong());
      assertEquals("c", value.get("suggestionsJson").getAsString());
    }
  }

  @Test
  void refusesWithoutTheAnalystRole() {
    try (ProcessHqHost host = boot()) {
      // The save is refused for process 2. The row is then inserted straight into the database to
      // show that get and delete refuse it too and leave it in place.
      assertEquals(FAILED, host.run(SAVE + "[2, \"a\"]"));
      assertEquals(0, rows(host, MiningScopeSuggestion.class).size());
      insert(host, session -> {
        MiningScopeSuggestion row = new MiningScopeSuggestion();
        row.setSuggestionsJson("kept");
        row.setCreatedTime(0L);
        row.setMiningProcess(session.get(MiningProcess.class, 2L));
        return row;
      });
      assertEquals(FAILED, host.run(GET + "2}"));
      assertEquals(FAILED, host.run(DELETE + "[2]"));
      assertEquals(1, rows(host, MiningScopeSuggestion.class).size());
    }
  }

  @Test
  void wrongArgumentCountFailsAndChangesNothing() {
    try (ProcessHqHost host = boot()) {
      runJson(host, SAVE + "[1, \"[1]\"]");
      // Save needs two arguments and delete needs exactly one; a short or long array fails without
      // touching the row saved first.
      assertEquals(FAILED, host.run(SAVE + "[1]"));
      assertEquals(FAILED, host.run(DELETE + "[]"));
      assertEquals(FAILED, host.run(DELETE + "[1, 3]"));
      assertEquals(1, rows(host, MiningScopeSuggestion.class).size());
    }
  }
}
