/*
 * Drives KPI suggestion generation through a booted host. A queued model answer is turned into KPI
 * definitions, the ones that do not fit the order log are dropped, and the rest are returned and
 * saved for the scope. The read function gives them back with their creation time, and a view
 * creation event runs the same generation in the background only while the AI features setting is
 * on.
 */
package com.torneno.processinsightsgeneration.kpis.functions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
import static com.torneno.host.HostTestSupport.runJson;
import static com.torneno.host.HostTestSupport.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torneno.host.ProcessHqHost;
import com.torneno.processinsightsgeneration.persistence.daos.MiningKpiSuggestionDao;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;

import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class KpiSuggestionJobsTest {
    // Four KPIs the builders accept on the order log, then one naming an activity that is not in it.
    private static final String REPLY = "reply processInsightsKpiSuggestionCopilotUuid ["
            + "{\"title\": \"Cancelled orders\", \"kpiType\": \"Count Activities\", \"countType\": \"CASE\","
            + " \"activityName\": \"Cancel order\", \"reasoning\": \"r\"}, "
            + "{\"title\": \"Lead time\", \"kpiType\": \"Case Duration\", \"aggregation\": \"Average\", \"reasoning\": \"r\"}, "
            + "{\"title\": \"Slow approvals\", \"kpiType\": \"SLA Activity Duration Count\", \"activityName\": \"Approve order\","
            + " \"targetDurationValue\": \"2\", \"targetDurationUnit\": \"Hours\", \"countCasesBy\": \"Violation\", \"reasoning\": \"r\"}, "
            + "{\"title\": \"Order value\", \"kpiType\": \"Aggregation\", \"aggregation\": \"Sum\","
            + " \"numericAttributeName\": \"Order value\", \"reasoning\": \"r\"}, "
            + "{\"title\": \"Refunds\", \"kpiType\": \"Count Activities\", \"countType\": \"CASE\","
            + " \"activityName\": \"Refund order\", \"reasoning\": \"r\"}]";
    /**
     * The titles of the four KPIs kept; Refunds is the one missing.
     */
    private static final String NAMES = "[\"Cancelled orders\",\"Lead time\",\"Slow approvals\",\"Order value\"]";

    @Test
    void reactionReturnsAndSavesTheKpisValidAgainstTheLog() {
        try (ProcessHqHost host = boot()) {
            host.run(REPLY);
            // The reaction's value is the array of kept KPIs, which carry names where the reply
            // had titles.
            JsonObject result = runJson(host, "reaction phq_generationKpiSuggestions [10]");
            assertEquals(true, result.get("success").getAsBoolean());
            JsonArray kpis = result.getAsJsonArray("value");
            assertEquals(NAMES, names(kpis));
            // The SLA KPI's flat fields become one nested type object: "2" turns into 2.0, Hours
            // into HOURS, and the Violation count into isViolation true, while the activity moves
            // into slaConfig.
            assertEquals("{\"duration\":2.0,\"durationUnits\":\"HOURS\",\"isViolation\":true,"
                    + "\"slaConfig\":{\"activity\":\"Approve order\"}}", kpis.get(2).getAsJsonObject().get("kpiType").toString());
            // The saved row holds the same kept KPIs that were returned.
            assertEquals(NAMES, names(JsonParser.parseString(saved(host, 10L).getSuggestionsJson()).getAsJsonArray()));

            // Generation for scope 30 fails, and no row is saved for it.
            assertEquals("{\"success\":false}", host.run("reaction phq_generationKpiSuggestions [30]"));
            assertNull(saved(host, 30L));
        }
    }

    @Test
    void functionReadsTheSavedKpisBackWithTheirGenerationTime() {
        try (ProcessHqHost host = boot()) {
            // Before any generation there is no saved row, so the read fails.
            assertEquals("{\"success\":false}", host.run("fn phq_getMiningKpiSuggestion {\"logId\": \"order-log\", \"scopeId\": 10}"));
            host.run(REPLY);
            JsonArray generated = runJson(host, "reaction phq_generationKpiSuggestions [10]").getAsJsonArray("value");

            JsonObject result = runJson(host, "fn phq_getMiningKpiSuggestion {\"logId\": \"order-log\", \"scopeId\": 10}");
            assertEquals(true, result.get("success").getAsBoolean());
            JsonObject value = result.getAsJsonObject("value");
            assertEquals(generated, value.getAsJsonArray("suggestions"));
            // generationTime is an ISO instant whose epoch milliseconds equal the row's
            // createdTime.
            assertEquals(saved(host, 10L).getCreatedTime(),
                    Instant.parse(value.get("generationTime").getAsString()).toEpochMilli());
        }
    }

    @Test
    void viewCreationGeneratesInTheBackgroundOnlyWithAiFeaturesOn() {
        try (ProcessHqHost host = boot()) {
            host.run(REPLY);
            // The event returns the id of the background task, built from the scope id.
            assertEquals("[\"SCOPE-TASK-ID-11\"]", host.run("event VIEW_CREATION {\"scopeId\": 11}"));
            host.run("await");
            assertEquals(NAMES, names(JsonParser.parseString(saved(host, 11L).getSuggestionsJson()).getAsJsonArray()));
        }
        try (ProcessHqHost host = boot(world -> settings(world).addProperty("processHqAiFeaturesEnabled", false))) {
            host.run(REPLY);
            // With the AI features setting off, the event starts no task, so nothing is saved.
            assertEquals("[]", host.run("event VIEW_CREATION {\"scopeId\": 11}"));
            host.run("await");
            assertNull(saved(host, 11L));
        }
    }

    /**
     * Takes each KPI's name, or its title when it has no name, so arrays before and after
     * conversion are compared the same way.
     */
    private static String names(JsonArray kpis) {
        JsonArray names = new JsonArray();
        kpis.forEach(kpi -> names.add(kpi.getAsJsonObject().has("name")
                ? kpi.getAsJsonObject().get("name") : kpi.getAsJsonObject().get("title")));
        return names.toString();
    }

    private static MiningKpiSuggestion saved(ProcessHqHost host, Long scopeId) {
        // Reads the scope's saved row inside a transaction from the host's Hibernate transaction
        // manager; the result is null when there is none.
        return new TransactionTemplate(bean(host, HibernateTransactionManager.class))
                .execute(status -> bean(host, MiningKpiSuggestionDao.class).getKpiSuggestionsForScope(scopeId));
    }
}
