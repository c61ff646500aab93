/*
 * Backs the reaction that stops an insight's summary generation and stores the summary the caller
 * currently holds. The task id is derived from the insight id, and the cached invocation is
 * replaced by a canceled copy. After that the insight's description is updated. The static cancel
 * helper is also reused by the cached-summary lookup function.
 */
package com.torneno.processinsightsgeneration.insightsummary.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.generation.services.GenerationPipelineCache;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.insightsummary.observer.InsightSummaryPhqActionObserver;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class CancelInsightSummaryGenerationReaction implements ReactionFunction {

  private static final Logger LOG = LoggerFactory.getLogger(CancelInsightSummaryGenerationReaction.class);
  private final transient GenerationPipelineCache generationPipelineCache;
  private final transient MiningInsightService miningInsightService;

  public CancelInsightSummaryGenerationReaction(
      GenerationPipelineCache generationPipelineCache,
      MiningInsightService miningInsightService) {

    this.generationPipelineCache = generationPipelineCache;
    this.miningInsightService = miningInsightService;
  }

  @Override
  public String getKey() {
    return "phq_cancelInsightSummaryGeneration";
  }

  @Override
  public Value activate(Value[] args) {
    // Takes exactly two arguments: the insight id and the summary text to keep.
    ParameterCountException.check(args, 2, 2);
    Long miningInsightId = args[0].longValue();
    String currentSummary = args[1].toString();
    String taskId = InsightSummaryPhqActionObserver.getTaskIdByInsightId(miningInsightId);

    // The steps run in order inside one try. If canceling throws, the description is not updated
    // and the caller gets the error map instead of success.
    try {
      PipelineInvocation cachedTask = generationPipelineCache.getPipelineInvocation(taskId);
      cancelCachedTask(generationPipelineCache, cachedTask);
      miningInsightService.updateDescription(miningInsightId, currentSummary);
      return Type.MAP.valueOf(ImmutableDictionary.of("success", Value.TRUE));
    } catch (Exception e) {
      LOG.error("Failed to cancel Insight summary generation", e);
      return FunctionReturnHelper.returnErrorMap();
    }
  }

  static void cancelCachedTask(
      GenerationPipelineCache generationPipelineCache,
      PipelineInvocation cachedTask) throws PipelineException {

    // A missing cache entry is not an error: nothing is written, and the caller still goes on to
    // save the summary.
    if (cachedTask != null) {
      // The canceled copy is written with the check flag set, and the previous entry the cache
      // returns is used only to choose a warning.
      PipelineInvocation canceledTask = cachedTask.copyWithNewStatus(PipelineStatus.CANCELED, null);
      PipelineInvocation previousTask = generationPipelineCache.putPipelineInvocationWithCheckForTerminalStatus(
          canceledTask, true);

      // A null previous entry is logged as not found and a terminal previous status as already
      // finished. Neither case throws, so the reaction still reports success.
      if (previousTask == null) {
        LOG.warn("Could not find an Insight summary generation task '{}'", cachedTask.getTaskId());
      } else if (previousTask.getStatus().isTerminal()) {
        LOG.warn(
            "The Insight summary generation task '{}' has already finished with the status '{}'",
            previousTask.getTaskId(), previousTask.getStatus());
      }
    }
  }
}
