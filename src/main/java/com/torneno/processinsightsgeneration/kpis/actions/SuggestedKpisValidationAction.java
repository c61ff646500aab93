/*
 * Checks the KPI suggestions returned by the language model against a mining scope's activities
 * and attributes, as the validation step of a generation pipeline. handle takes the model's JSON
 * text and the MiningScopeInfo from the incoming pipeline data and passes them to validate. It
 * wraps the surviving records in a SuggestedKpisResponsePipelineData under the same pipeline and
 * task ids, and turns any exception into error data tagged as a validation error. validate parses
 * the JSON and, for each record, asks the builder registry for the record's KPI type and for the
 * builder that judges that type, recording product metrics for rejected suggestions or unusable
 * responses.
 */
package com.torneno.processinsightsgeneration.kpis.actions;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.generation.actions.AbstractValidationPipelineAction;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processinsightsgeneration.actions.ActivityAttributesDto;
import com.torneno.processinsightsgeneration.kpis.data.MiningScopeInfo;
import com.torneno.processinsightsgeneration.kpis.data.SuggestedKpisResponsePipelineData;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecord;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilder;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilderRegistry;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.KpiTypeFromGenAi;
import com.torneno.processinsightsgeneration.util.ProcessInsightsGenerationJsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class SuggestedKpisValidationAction
        extends AbstractValidationPipelineAction<LLMResponsePipelineData<MiningScopeInfo>, SuggestedKpisResponsePipelineData> {

    private static final Logger LOG = LoggerFactory.getLogger(SuggestedKpisValidationAction.class);
    private static final String ACTION_NAME = "SuggestedKpisValidationAction";
    /**
     * Counts rejected records, reported once per validate call with the number rejected.
     */
    static final String INVALID_SUGGESTIONS_PRODUCT_METRIC_KEY = "processhq.processInsights.kpi.generateAISuggestions.invalidSuggestion";
    /**
     * Counts responses that yield nothing usable: either nothing could be parsed, or records were
     * parsed but none were valid and none were counted as invalid.
     */
    static final String INVALID_RESPONSE_PRODUCT_METRIC_KEY = "processhq.processInsights.kpi.generateAISuggestions.invalidResponse";

    /**
     * Used per record by isChatKpiRecordValid to map a record to its KPI type and that type's
     * builder.
     */
    private final CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry;

    public SuggestedKpisValidationAction(CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry, ActionExecutor<SuggestedKpisResponsePipelineData> actionExecutor) {
        super(ACTION_NAME, actionExecutor);
        this.customKpiDtoBuilderRegistry = customKpiDtoBuilderRegistry;
    }

    @Override
    protected PipelineData<?, ?> handle(LLMResponsePipelineData<MiningScopeInfo> promptData) {
        String suggestionsJson = promptData.getContent();
        MiningScopeInfo miningScopeInfo = promptData.getBusinessData();
        try {
            // An empty result is not treated as an error: a success data object with an empty list
            // is still returned, with only a warning logged.
            List<ChatKpiRecord> validSuggestedKpis = validate(suggestionsJson, miningScopeInfo);
            if (validSuggestedKpis.isEmpty()) {
                LOG.warn("No valid KPI suggestions were found in the generated KPI suggestions JSON:\n{}", suggestionsJson);
            }
            return new SuggestedKpisResponsePipelineData(validSuggestedKpis, miningScopeInfo, promptData.getPipelineId(), promptData.getTaskId());
        } catch (Exception error) {
            String errorMessage = "Failed to save KPI suggestions for the Mining Scope identified by " + miningScopeInfo.getMiningObject().getId();
            LOG.error(errorMessage, error);
            return ErrorPipelineData.toErrorData(promptData, error, errorMessage, PipelineException.VALIDATION_ERROR);
        }
    }

    /**
     * Takes the scope's activity attributes, which the MiningScopeInfo passed from handle
     * provides.
     */
    public List<ChatKpiRecord> validate(String suggestionsJson, ActivityAttributesDto activityAttributesDto) {
        List<ChatKpiRecord> chatKpiRecords = ProcessInsightsGenerationJsonUtils.suggestionsFromJson(suggestionsJson, ChatKpiRecord.class);
        // A null or empty parse result records the invalid-response metric and returns at once,
        // before any validator is built.
        if (CollectionUtils.isEmpty(chatKpiRecords)) {
            ProductMetricsAggregatedDataCollector.recordData(INVALID_RESPONSE_PRODUCT_METRIC_KEY);
            return Collections.emptyList();
        }

        Set<String> validActivities = activityAttributesDto.getActivities();
        Map<String, Set<String>> validAttributes = activityAttributesDto.getAttributes();
        Set<String> validNumericAttributeNames = activityAttributesDto.getNumericAttributes();

        // One validator is built per call from the scope's activities, attributes and numeric
        // attribute names, and is shared by every record of this response.
        ChatKpiRecordValidator chatKpiRecordValidator = new ChatKpiRecordValidator(validActivities, validAttributes, validNumericAttributeNames);
        List<ChatKpiRecord> validKpiSuggestions = new ArrayList<>();

        int invalidKpiSuggestions = 0;
        // Keeps the model's order of suggestions in the returned list.
        for (ChatKpiRecord chatKpiRecord : chatKpiRecords) {
            if (isChatKpiRecordValid(chatKpiRecordValidator, chatKpiRecord)) {
                validKpiSuggestions.add(chatKpiRecord);
            } else {
                LOG.info("The following KPI suggestion is invalid: {}", chatKpiRecord);
                invalidKpiSuggestions++;
            }
        }
        // Example: 5 parsed records with 2 rejected record the invalid-suggestion metric with
        // count 2 and return the other 3. If all 5 are accepted, no metric is recorded.
        if (invalidKpiSuggestions > 0) {
            ProductMetricsAggregatedDataCollector.recordDataWithCount(INVALID_SUGGESTIONS_PRODUCT_METRIC_KEY, invalidKpiSuggestions);
        } else if (validKpiSuggestions.isEmpty()) {
            ProductMetricsAggregatedDataCollector.recordData(INVALID_RESPONSE_PRODUCT_METRIC_KEY);
        }
        return validKpiSuggestions;
    }

    private boolean isChatKpiRecordValid(ChatKpiRecordValidator chatKpiRecordValidator, ChatKpiRecord chatKpiRecord) {
        // The type is resolved first and then used to pick the builder. A type with no builder
        // makes the record invalid instead of raising an error.
        KpiTypeFromGenAi kpiTypeFromGenAi = customKpiDtoBuilderRegistry.getKpiTypeFromGenAi(chatKpiRecord);
        CustomKpiDtoBuilder customKpiDtoBuilder = customKpiDtoBuilderRegistry.getCustomKpiDtoBuilder(kpiTypeFromGenAi);
        if (customKpiDtoBuilder == null) {
            return false;
        }
        return customKpiDtoBuilder.isChatKpiRecordValid(chatKpiRecord, kpiTypeFromGenAi, chatKpiRecordValidator);
    }
}
