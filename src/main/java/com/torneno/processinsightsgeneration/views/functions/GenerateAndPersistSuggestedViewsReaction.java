/*
 * Exposes a reaction that runs the suggested views generation for one mining log and reports the
 * id of what was persisted. The observer builds the request pipeline data from the log id, and the
 * pipeline executes it. Only a COMPLETED status counts as success, and its business data is read
 * as the persisted id.
 */
package com.torneno.processinsightsgeneration.views.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.data.StringPipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.views.observer.SuggestedViewPhqActionObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateAndPersistSuggestedViewsReaction implements ReactionFunction {
  private static final Logger LOG = LoggerFactory.getLogger(GenerateAndPersistSuggestedViewsReaction.class);
  private final transient GenerationPipeline<PipelineData<String, Void>> generationPipeline;
  private final transient SuggestedViewPhqActionObserver generationObserver;

  public GenerateAndPersistSuggestedViewsReaction(
      GenerationPipeline<PipelineData<String, Void>> generationPipeline,
      SuggestedViewPhqActionObserver generationObserver) {
    this.generationPipeline = generationPipeline;
    this.generationObserver = generationObserver;
  }

  @Override
  public String getKey() {
    return "phq_generateAndPersistSuggestedViews";
  }

  @Override
  public Value activate(Value[] args) {
    // Unlike the body below, the argument count check and the reading of the log id sit outside
    // the try. A bad argument list therefore throws to the caller instead of returning an error
    // map.
    ParameterCountException.check(args, 1, 1);
    String logId = args[0].getValue().toString();
    try {
      StringPipelineData requestPipelineData = generationObserver.createRequestPipelineData(logId);
      ResultPipelineData<?, ?> responseData = generationPipeline.execute(requestPipelineData);
      if (responseData.getPipelineStatus() == PipelineStatus.COMPLETED) {
        // The business data is cast straight to Long, and intValue keeps only its low 32 bits when
        // it is wrapped as an integer value.
        Long idOfPersistedResults = (Long) responseData.getBusinessData();
        return FunctionReturnHelper.returnSuccessMap(Type.INTEGER.valueOf(idOfPersistedResults.intValue()));
      }
      // Any other status is logged here and then falls through to the same error map used for
      // exceptions.
      LOG.error("Received unexpected generation result: {}", responseData.getContent());
    } catch (Exception e) {
      LOG.error("Failed when attempting to generate and persist AI suggested Views", e);
    }
    return FunctionReturnHelper.returnErrorMap();
  }
}
