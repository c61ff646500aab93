/*
 * Exercises three insight summary pieces on insights from the tests' world file. They are the JSON
 * the prompt is built from, the save action's refusal to overwrite an existing note, and the
 * validation action's rejection of an answer it cannot parse.
 */
package com.torneno.processinsightsgeneration.insightsummary.actions;

import static com.torneno.host.HostTestSupport.bean;
import static com.torneno.host.HostTestSupport.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.host.ProcessHqHost;
import com.torneno.processHq.copilot.ProcessMiningHelper;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processHq.utils.MillisToTextConverterUtils;
import com.torneno.processHq.utils.text.InsightTextHelper;
import com.torneno.processinsightsgeneration.insightsummary.data.InsightSummaryRecord;
import com.torneno.processinsightsgeneration.insightsummary.data.InsightSummaryResponsePipelineData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InsightSummaryActionsTest {
    private static ProcessHqHost host;
    private static MiningInsightService insights;

    /**
     * One host serves every test in the class, so a change to an insight would be seen by later
     * tests; none of these tests saves one.
     */
    @BeforeAll
    static void start() {
        host = boot();
        insights = bean(host, MiningInsightService.class);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    @Test
    void promptHoldsInsightNameKpiNameAndKpiValueInWords() throws Exception {
        InsightSummaryJsonHelper helper = new InsightSummaryJsonHelper(new MillisToTextConverterUtils(),
                new ProcessMiningHelper(), new InsightTextHelper());

        // Only the KPI name, the insight name and the KPI value go in, and the value is given in
        // words, here 3 days.
        assertEquals("{\"miningKpi\":{\"name\":\"Approval time\"},\"name\":\"Slow approvals\",\"kpiValue\":\"3 days\"}",
                helper.insightToJson(insights.get(100L)));
    }

    @Test
    void saveSkipsAnInsightThatAlreadyHasNotes() {
        MiningInsight insight = insights.get(102L);
        // Insight 102 already carries a note in the world file, so saving a generated summary ends
        // in a save error.
        Object result = new InsightSummarySaveAction(insights).execute(new InsightSummaryResponsePipelineData(
                new InsightSummaryRecord("Generated."), insight, "SummaryForNewInsight", "INSIGHT-TASK-ID-102"));

        assertEquals(PipelineException.SAVE_ERROR, ((ErrorPipelineData<?>) result).getErrorCode());
        // The existing note is left unchanged.
        assertEquals("Reviewed with the finance team.", insight.getNotes());
    }

    @Test
    void validationRejectsAnUnparsableAnswer() {
        // A plain sentence is not in the form the action parses, so it returns a validation error
        // rather than throwing.
        Object result = new InsightSummaryValidationAction().execute(new LLMResponsePipelineData<>(
                "Approvals are slow.", insights.get(100L), "RegenerateInsightSummary", "INSIGHT-TASK-ID-100"));

        assertEquals(PipelineException.VALIDATION_ERROR, ((ErrorPipelineData<?>) result).getErrorCode());
    }
}
