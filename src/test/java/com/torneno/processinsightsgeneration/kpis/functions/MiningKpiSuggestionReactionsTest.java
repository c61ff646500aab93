package com.torneno.processinsightsgeneration.kpis.functions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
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
import com.google.gson.JsonParser;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class MiningKpiSuggestionReactionsTest {
    private static final String SAVE = "reaction phq_saveMiningKpiSuggestion ";
    private static final String DELETE = "reaction phq_deleteMiningKpiSuggestion ";
    private static final String FAILED = "{\"success\":false}";

    private static JsonObject run(ProcessHqHost host, String line) {
        return JsonParser.parseString(host.run(line)).getAsJsonObject();
    }

    private static List<MiningKpiSuggestion> rows(ProcessHqHost host) {
        try (Session session = bean(host, SessionFactory.class).openSession()) {
            return session.createQuery("from MiningKpiSuggestion order by id", MiningKpiSuggestion.class).list();
        }
    }

    @Test
    void saveStoresTheJsonForTheScope() {
        try (ProcessHqHost host = boot()) {
            JsonObject saved = run(host, SAVE + "[10, \"[{\\\"name\\\":\\\"Cycle\\\"}]\"]");
            assertTrue(saved.get("success").getAsBoolean());
            List<MiningKpiSuggestion> rows = rows(host);
            assertEquals(1, rows.size());
            assertEquals(saved.get("value").getAsLong(), rows.get(0).getId());
            assertEquals("[{\"name\":\"Cycle\"}]", rows.get(0).getSuggestionsJson());
            assertEquals(10L, rows.get(0).getMiningScope().getId());
        }
    }

    @Test
    void savingAgainForAScopeUpdatesItsRow() {
        try (ProcessHqHost host = boot()) {
            long first = run(host, SAVE + "[10, \"a\"]").get("value").getAsLong();
            assertNotEquals(first, run(host, SAVE + "[11, \"b\"]").get("value").getAsLong());
            assertEquals(first, run(host, SAVE + "[10, \"c\"]").get("value").getAsLong());
            List<MiningKpiSuggestion> rows = rows(host);
            assertEquals(2, rows.size());
            assertEquals(first, rows.get(0).getId());
            assertEquals("c", rows.get(0).getSuggestionsJson());
        }
    }

    @Test
    void deleteRemovesOnlyThatScopesRow() {
        try (ProcessHqHost host = boot()) {
            run(host, SAVE + "[10, \"a\"]");
            run(host, SAVE + "[11, \"b\"]");
            assertTrue(run(host, DELETE + "[10]").get("success").getAsBoolean());
            List<MiningKpiSuggestion> rows = rows(host);
            assertEquals(1, rows.size());
            assertEquals(11L, rows.get(0).getMiningScope().getId());
        }
    }

    @Test
    void refusesWithoutTheAnalystRole() {
        try (ProcessHqHost host = boot()) {
            assertEquals(FAILED, host.run(SAVE + "[20, \"a\"]"));
            assertEquals(0, rows(host).size());
            try (Session session = bean(host, SessionFactory.class).openSession()) {
                session.beginTransaction();
                MiningKpiSuggestion row = new MiningKpiSuggestion();
                row.setSuggestionsJson("kept");
                row.setMiningScope(session.get(MiningScope.class, 20L));
                session.save(row);
                session.getTransaction().commit();
            }
            assertEquals(FAILED, host.run(DELETE + "[20]"));
            assertEquals(1, rows(host).size());
            MiningKpiSuggestionDataManager manager = new MiningKpiSuggestionDataManager(
                bean(host, MiningScopeService.class), bean(host, MiningProcessSecurityService.class),
                bean(host, MiningKpiSuggestionDao.class));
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
            run(host, SAVE + "[11, \"b\"]");
            assertEquals(FAILED, host.run(SAVE + "[10]"));
            assertEquals(FAILED, host.run(SAVE + "[10, \"a\", \"c\"]"));
            assertEquals(FAILED, host.run(DELETE + "[]"));
            assertEquals(FAILED, host.run(DELETE + "[11, 10]"));
            assertEquals(1, rows(host).size());
        }
    }
}
