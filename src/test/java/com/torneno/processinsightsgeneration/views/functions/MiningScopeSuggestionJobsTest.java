package com.torneno.processinsightsgeneration.views.functions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.host.ProcessHqHost;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.jupiter.api.Test;

class MiningScopeSuggestionJobsTest {
  private static final String SAVE = "reaction phq_saveMiningScopeSuggestion ";
  private static final String DELETE = "reaction phq_deleteMiningScopeSuggestion ";
  private static final String GET = "fn phq_getCachedMiningScopeSuggestion {\"processId\": ";
  private static final String FAILED = "{\"success\":false}";

  private static JsonObject run(ProcessHqHost host, String line) {
    return JsonParser.parseString(host.run(line)).getAsJsonObject();
  }

  private static List<MiningScopeSuggestion> rows(ProcessHqHost host) {
    try (Session session = bean(host, SessionFactory.class).openSession()) {
      return session.createQuery("from MiningScopeSuggestion order by id", MiningScopeSuggestion.class).list();
    }
  }

  @Test
  void saveStoresTheJsonForTheProcess() {
    try (ProcessHqHost host = boot()) {
      JsonObject saved = run(host, SAVE + "[1, \"{\\\"views\\\":[]}\"]");
      assertTrue(saved.get("success").getAsBoolean());
      List<MiningScopeSuggestion> rows = rows(host);
      assertEquals(1, rows.size());
      assertEquals(saved.get("value").getAsLong(), rows.get(0).getId());
      assertEquals("{\"views\":[]}", rows.get(0).getSuggestionsJson());
      assertEquals(1L, rows.get(0).getMiningProcess().getId());
    }
  }

  @Test
  void getReturnsTheSavedSuggestion() {
    try (ProcessHqHost host = boot()) {
      Instant before = Instant.now();
      long id = run(host, SAVE + "[1, \"[1]\"]").get("value").getAsLong();
      JsonObject read = run(host, GET + "1}");
      assertTrue(read.get("success").getAsBoolean());
      JsonObject value = read.getAsJsonObject("value");
      assertEquals(id, value.get("id").getAsLong());
      assertEquals(1L, value.get("processId").getAsLong());
      assertEquals("[1]", value.get("suggestionsJson").getAsString());
      Instant created = Instant.parse(value.get("createdTs").getAsString());
      assertFalse(created.isBefore(before.minusMillis(1)) || created.isAfter(Instant.now()));
    }
  }

  @Test
  void deleteRemovesIt() {
    try (ProcessHqHost host = boot()) {
      run(host, SAVE + "[1, \"[1]\"]");
      assertTrue(run(host, DELETE + "[1]").get("success").getAsBoolean());
      assertEquals(FAILED, host.run(GET + "1}"));
      assertEquals(0, rows(host).size());
    }
  }

  @Test
  void savingAgainForAProcessUpdatesItsRow() {
    try (ProcessHqHost host = boot()) {
      long first = run(host, SAVE + "[1, \"a\"]").get("value").getAsLong();
      assertNotEquals(first, run(host, SAVE + "[3, \"b\"]").get("value").getAsLong());
      assertEquals(first, run(host, SAVE + "[1, \"c\"]").get("value").getAsLong());
      assertEquals(2, rows(host).size());
      JsonObject value = run(host, GET + "1}").getAsJsonObject("value");
      assertEquals(first, value.get("id").getAsLong());
      assertEquals("c", value.get("suggestionsJson").getAsString());
    }
  }

  @Test
  void refusesWithoutTheAnalystRole() {
    try (ProcessHqHost host = boot()) {
      assertEquals(FAILED, host.run(SAVE + "[2, \"a\"]"));
      assertEquals(0, rows(host).size());
      try (Session session = bean(host, SessionFactory.class).openSession()) {
        session.beginTransaction();
        MiningScopeSuggestion row = new MiningScopeSuggestion();
        row.setSuggestionsJson("kept");
        row.setCreatedTime(0L);
        row.setMiningProcess(session.get(MiningProcess.class, 2L));
        session.save(row);
        session.getTransaction().commit();
      }
      assertEquals(FAILED, host.run(GET + "2}"));
      assertEquals(FAILED, host.run(DELETE + "[2]"));
      assertEquals(1, rows(host).size());
    }
  }

  @Test
  void wrongArgumentCountFailsAndChangesNothing() {
    try (ProcessHqHost host = boot()) {
      run(host, SAVE + "[1, \"[1]\"]");
      assertEquals(FAILED, host.run(SAVE + "[1]"));
      assertEquals(FAILED, host.run(DELETE + "[]"));
      assertEquals(FAILED, host.run(DELETE + "[1, 3]"));
      assertEquals(1, rows(host).size());
    }
  }
}
