/*
 * Serializes a MiningInsight into the JSON placed in the insight summary prompt. The constructor
 * builds one ProcessInsightsCopilotPromptConfiguration from two maps: an extra content producer
 * keyed by MiningInsight, and per-class sets of getter names to keep. insightToJson hands the
 * insight and that configuration to CopilotPromptGson. It rewraps any failure as
 * MiningSuggestionException, so callers handle one checked type.
 */
package com.torneno.processinsightsgeneration.insightsummary.actions;

import com.torneno.copilot.generation.CopilotPromptExtraContentProducer;
import com.torneno.copilot.generation.CopilotPromptGson;
import com.torneno.processHq.copilot.MiningInsightSummaryExtraContentProducer;
import com.torneno.processHq.copilot.ProcessMiningHelper;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processHq.persistence.entities.customKpi.MiningKpi;
import com.torneno.processHq.persistence.entities.finding.MiningActivityFinding;
import com.torneno.processHq.persistence.entities.finding.MiningCategoricalAttributeFinding;
import com.torneno.processHq.persistence.entities.finding.MiningDirectSequenceFinding;
import com.torneno.processHq.persistence.entities.savings.MiningInsightSavingsCfg;
import com.torneno.processHq.utils.MillisToTextConverterUtils;
import com.torneno.processHq.utils.text.InsightTextHelper;
import com.torneno.processinsightsgeneration.copilot.ProcessInsightsCopilotPromptConfiguration;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InsightSummaryJsonHelper {

    /**
     * Built once in the constructor and shared by every insightToJson call.
     */
    private final ProcessInsightsCopilotPromptConfiguration processInsightsCopilotPromptConfiguration;

    /**
     * Selection entries use getter method names such as this one rather than bare field names.
     */
    private static final String GET_NAME = "getName";
    private static final String GET_KPI = "getMiningKpi";

    public InsightSummaryJsonHelper(MillisToTextConverterUtils millisToTextConverterUtils,
            ProcessMiningHelper processMiningHelper, InsightTextHelper textHelper) {

        Map<Class<?>, CopilotPromptExtraContentProducer<?>> extraContentProducerMap = initializeExtraContentProducerMap(
                millisToTextConverterUtils, processMiningHelper, textHelper);

        Map<Class<?>, Set<String>> selectedFieldsPerClass = initializeSelectedFieldsPerClass();

        // The configuration is fixed here; changing selections or producers means constructing a
        // new helper.
        this.processInsightsCopilotPromptConfiguration = new ProcessInsightsCopilotPromptConfiguration(extraContentProducerMap,
                selectedFieldsPerClass, false, false, false);
    }

    /**
     * @return a map for extra content producers
     */
    private Map<Class<?>, CopilotPromptExtraContentProducer<?>> initializeExtraContentProducerMap(
            MillisToTextConverterUtils millisToTextConverterUtils,
            ProcessMiningHelper processMiningHelper, InsightTextHelper textHelper) {
        MiningInsightSummaryExtraContentProducer extraContentProducer = new MiningInsightSummaryExtraContentProducer(
                millisToTextConverterUtils, processMiningHelper, textHelper);
        Map<Class<?>, CopilotPromptExtraContentProducer<?>> map = new HashMap<>();
        // Only MiningInsight gets extra content; KPIs, findings and the savings configuration have
        // no producer in this map.
        map.put(MiningInsight.class, extraContentProducer);
        return map;
    }

    /**
     * Returns a map that specifies which fields should be included in JSON serialization
     * for each class relevant to MiningInsight's data structure.
     *
     * @return a map of classes to field names that should be serialized
     */
    private Map<Class<?>, Set<String>> initializeSelectedFieldsPerClass() {
        // The outer map is mutable, but each set put into it is immutable.
        Map<Class<?>, Set<String>> map = new HashMap<>();

        // No fields for findings and savings configuration
        map.put(MiningActivityFinding.class, Collections.emptySet());
        map.put(MiningCategoricalAttributeFinding.class, Collections.emptySet());
        map.put(MiningDirectSequenceFinding.class, Collections.emptySet());
        map.put(MiningInsightSavingsCfg.class, Collections.emptySet());

        // Core identity for insights
        Set<String> insightFields = Set.of(GET_NAME, GET_KPI);
        // Set.of rejects duplicates, so listing the same getter twice would throw
        // IllegalArgumentException when the helper is built.
        map.put(MiningInsight.class, insightFields);

        // Minimal KPI info - just the name
        map.put(MiningKpi.class, Set.of(GET_NAME));

        return map;
    }

    /**
     * Converts the given mining insight to a JSON string.
     *
     * @throws MiningSuggestionException If there was any failure
     */
    public String insightToJson(MiningInsight miningInsight) throws MiningSuggestionException {
        try {
            // Catching Exception also wraps runtime failures from serialization, not only checked
            // ones.
            return CopilotPromptGson.toJson(miningInsight, processInsightsCopilotPromptConfiguration);
        } catch (Exception error) {
            // The message embeds the insight's toString output, so its length depends on what that
            // method prints.
            throw new MiningSuggestionException("Failed to generate JSON form MiningInsight: " + miningInsight,
                    error);
        }
    }
}
