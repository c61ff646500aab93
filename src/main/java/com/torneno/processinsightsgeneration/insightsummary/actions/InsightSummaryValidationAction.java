/*
 * Checks the raw text an LLM returned for a mining insight and turns it into typed response data
 * for the next pipeline step. handle reads the response content and parses it as JSON into a
 * one-field summary record. It then returns either an error pipeline item tagged as a validation
 * error, or a response item that keeps the same insight, pipeline id and task id.
 */
package com.torneno.processinsightsgeneration.insightsummary.actions;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.generation.actions.AbstractValidationPipelineAction;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processinsightsgeneration.insightsummary.data.InsightSummaryRecord;
import com.torneno.processinsightsgeneration.insightsummary.data.InsightSummaryResponsePipelineData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.commons.lang3.StringUtils;

public class InsightSummaryValidationAction extends AbstractValidationPipelineAction<LLMResponsePipelineData<MiningInsight>, InsightSummaryResponsePipelineData> {

  private static final Gson GSON = new GsonBuilder().serializeNulls().create();

  private static final String ACTION_NAME = "InsightSummaryValidationAction";

  public static final String INVALID_RESPONSE_PRODUCT_METRIC_KEY = "processhq.processInsights.insight.summary.invalidResponse";

  public InsightSummaryValidationAction() {
    super(ACTION_NAME, null);
  }

  public InsightSummaryValidationAction(ActionExecutor<InsightSummaryResponsePipelineData> actionExecutor) {
    super(ACTION_NAME, actionExecutor);
  }

  @Override
  protected PipelineData<?, MiningInsight> handle(LLMResponsePipelineData<MiningInsight> generationData) {
    String suggestionsJson = generationData.getContent();
    InsightSummaryRecord insightSummaryRecord;
    try {
      insightSummaryRecord = parseSuggestionsJson(suggestionsJson);
    } catch (Exception error) {
      // Only a parse failure bumps the invalid-response metric; the empty-summary case below
      // returns an error without recording it.
      ProductMetricsAggregatedDataCollector.recordData(INVALID_RESPONSE_PRODUCT_METRIC_KEY);
      return ErrorPipelineData.toErrorData(
          generationData,
          error,
          "Failed to parse the generated Insight's summary to InsightSummaryRecord.",
          PipelineException.VALIDATION_ERROR);
    }

    // Gson yields null for null or empty input, so both a missing record and one like {"summary":"
    // "} end here as validation errors with no cause attached.
    if (insightSummaryRecord == null || StringUtils.isBlank(insightSummaryRecord.summary())) {
      return ErrorPipelineData.toErrorData(
          generationData,
          null,
          "The generated Insight's summary is empty.",
          PipelineException.VALIDATION_ERROR);
    }

    // A reply such as {"summary":"Rework rose"} becomes the content, with the insight and both ids
    // carried over unchanged.
    return new InsightSummaryResponsePipelineData(
        insightSummaryRecord,
        generationData.getBusinessData(),
        generationData.getPipelineId(),
        generationData.getTaskId());
  }

  /**
   * Malformed JSON or a shape mismatch surfaces as an exception, which handle turns into error
   * data.
   */
  InsightSummaryRecord parseSuggestionsJson(String suggestionsJson) {
    return GSON.fromJson(suggestionsJson, InsightSummaryRecord.class);
  }
}
