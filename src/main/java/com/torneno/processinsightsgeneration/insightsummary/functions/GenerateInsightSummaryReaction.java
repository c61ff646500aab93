/*
 * Backs the reaction that regenerates an insight's summary on demand and returns it to the caller.
 * The observer builds the request item for the insight id, and the RegenerateInsightSummary
 * pipeline runs it and returns a result item. Only a completed result yields a success map
 * carrying the summary text.
 */
package com.torneno.processinsightsgeneration.insightsummary.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.generation.data.LongPipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.insightsummary.data.InsightSummaryRecord;
import com.torneno.processinsightsgeneration.insightsummary.observer.InsightSummaryPhqActionObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

public class GenerateInsightSummaryReaction implements ReactionFunction {

  private static final Logger LOG = LoggerFactory.getLogger(GenerateInsightSummaryReaction.class);
  private final transient InsightSummaryPhqActionObserver generationObserver;
  private final transient GenerationPipeline<PipelineData<Long, Void>> generationPipeline;

  public GenerateInsightSummaryReaction(
      InsightSummaryPhqActionObserver generationObserver,
      @Qualifier("RegenerateInsightSummary") GenerationPipeline<PipelineData<Long, Void>> generationPipeline) {

    this.generationObserver = generationObserver;
    this.generationPipeline = generationPipeline;
  }

  @Override
  public String getKey() {
    return "phq_generateInsightSummary";
  }

  @Override
  public Value activate(Value[] args) {
    // Takes exactly one argument, the mining insight id.
    ParameterCountException.check(args, 1, 1);
    Long miningInsightId = args[0].longValue();

    try {
      LongPipelineData requestRecord = generationObserver.createRequestPipelineData(miningInsightId);
      ResultPipelineData<?, ?> responseData = generationPipeline.execute(requestRecord);

      // Any other status falls through to the generic error map below, as does any exception from
      // building the request or running the pipeline.
      if (responseData.getPipelineStatus() == PipelineStatus.COMPLETED) {
        // The cast relies on the completed pipeline's content being the parsed summary record. A
        // different type throws ClassCastException, which the catch turns into the error map.
        InsightSummaryRecord generatedSummary = (InsightSummaryRecord) responseData.getContent();
        return FunctionReturnHelper.returnSuccessMap(Type.STRING.valueOf(String.valueOf(generatedSummary.summary())));
      }
    } catch (Exception e) {
      LOG.error("Failed to generate Insight's summary", e);
    }

    return FunctionReturnHelper.returnErrorMap();
  }
}
