/*
 * Tests the reactions that save and delete a scope's KPI suggestion text directly. Each scope
 * keeps one row, which a second save updates in place, and a delete removes only the given scope's
 * row. Scope 20 is refused for save, delete and the data manager's read, and a wrong number of
 * arguments is refused too; both refusals leave the rows as they were.
 */
package com.torneno.processinsightsgeneration.kpis.functions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
import static com.torneno.host.HostTestSupport.insert;
import static com.torneno.host.HostTestSupport.rows;
import static com.torneno.host.HostTestSupport.runJson;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.host.ProcessHqHost;
import com.torneno.miningdatasync.data.MiningProcessSecurityService;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.kpis.service.MiningKpiSuggestionDataManager;
import com.torneno.processinsightsgeneration.persistence.daos.MiningKpiSuggestionDao;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class MiningKpiSuggestionReactionsTest {
    private static final String SAVE = "reaction phq_saveMiningKpiSuggestion ";
    private static final String DELETE = "reaction phq_deleteMiningKpiSuggestion ";
    /**
     * A refused call prints only this, with no value.
     */
    private static final String FAILED = "{\"success\":false}";

    @Test
    void saveStoresTheJsonForTheScope() {
        try (ProcessHqHost host = boot()) {
            // The arguments are the scope id and the suggestions as a JSON string; the printed
            // value is the saved row's id.
            JsonObject saved = runJson(host, SAVE + "[10, \"[{\\\"name\\\":\\\"Cycle\\\"}]\"]");
            assertTrue(saved.get("success").getAsBoolean());
            List<MiningKpiSuggestion> rows = rows(host, MiningKpiSuggestion.class);
            assertEquals(1, rows.size());
            assertEquals(saved.get("value").getAsLong(), rows.get(0).getId());
            assertEquals("[{\"name\":\"Cycle\"}]", rows.get(0).getSuggestionsJson());
            assertEquals(10L, rows.get(0).getMiningScope().getId());
        }
    }

    @Test
    void savingAgainForAScopeUpdatesItsRow() {
        try (ProcessHqHost host = boot()) {
            long first = runJson(host, SAVE + "[10, \"a\"]").get("value").getAsLong();
            // Another scope gets its own row with a different id.
            assertNotEquals(first, runJson(host, SAVE + "[11, \"b\"]").get("value").getAsLong());
            // A second save for scope 10 reuses its row and id and replaces the text.
            assertEquals(first, runJson(host, SAVE + "[10, \"c\"]").get("value").getAsLong());
            List<MiningKpiSuggestion> rows = rows(host, MiningKpiSuggestion.class);
            assertEquals(2, rows.size());
            // Rows come back ordered by id, so the first one is scope 10's.
            assertEquals(first, rows.get(0).getId());
            assertEquals("c", rows.get(0).getSuggestionsJson());
        }
    }

    @Test
    void deleteRemovesOnlyThatScopesRow() {
        try (ProcessHqHost host = boot()) {
            runJson(host, SAVE + "[10, \"a\"]");
            runJson(host, SAVE + "[11, \"b\"]");
            assertTrue(runJson(host, DELETE + "[10]").get("success").getAsBoolean());
            List<MiningKpiSuggestion> rows = rows(host, MiningKpiSuggestion.class);
            assertEquals(1, rows.size());
            assertEquals(11L, rows.get(0).getMiningScope().getId());
        }
    }

    @Test
    void refusesWithoutTheAnalystRole() {
        try (ProcessHqHost host = boot()) {
            // Saving for scope 20 is refused, and nothing is written.
            assertEquals(FAILED, host.run(SAVE + "[20, \"a\"]"));
            assertEquals(0, rows(host, MiningKpiSuggestion.class).size());
            // Puts a row for scope 20 straight into the database, past the reaction's checks, so
            // the delete has something it could remove.
            insert(host, session -> {
                MiningKpiSuggestion row = new MiningKpiSuggestion();
                row.setSuggestionsJson("kept");
                row.setMiningScope(session.get(MiningScope.class, 20L));
                return row;
            });
            // The delete is refused, and the row stays.
            assertEquals(FAILED, host.run(DELETE + "[20]"));
            assertEquals(1, rows(host, MiningKpiSuggestion.class).size());
            // The data manager is built by hand from the host's beans so its read can be called
            // directly.
            MiningKpiSuggestionDataManager manager = new MiningKpiSuggestionDataManager(
                bean(host, MiningScopeService.class), bean(host, MiningProcessSecurityService.class),
                bean(host, MiningKpiSuggestionDao.class));
            // The read runs in a transaction; the callback cannot throw the checked exception, so
            // it returns it, and its type is then asserted.
            Object read = new TransactionTemplate(bean(host, PlatformTransactionManager.class)).execute(status -> {
                try {
                    return manager.getMiningSuggestionByParentId(20L);
                } catch (MiningSuggestionException e) {
                    return e;
                }
            });
            assertInstanceOf(MiningSuggestionException.class, read);
        }
    }

    @Test
    void wrongArgumentCountFailsAndChangesNothing() {
        try (ProcessHqHost host = boot()) {
            runJson(host, SAVE + "[11, \"b\"]");
            // Each call has too few or too many arguments, and the one row saved earlier is left
            // as it is.
            assertEquals(FAILED, host.run(SAVE + "[10]"));
            assertEquals(FAILED, host.run(SAVE + "[10, \"a\", \"c\"]"));
            assertEquals(FAILED, host.run(DELETE + "[]"));
            assertEquals(FAILED, host.run(DELETE + "[11, 10]"));
            assertEquals(1, rows(host, MiningKpiSuggestion.class).size());
        }
    }
}
