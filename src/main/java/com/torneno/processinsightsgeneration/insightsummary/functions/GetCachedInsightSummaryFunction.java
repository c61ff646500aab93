/*
 * Serves the cached-summary lookup function, which reports a mining insight's saved summary
 * together with the state of its background generation task. The insight id maps to a task id and
 * the insight's stored notes are read. The cached invocation, if any, then decides the status:
 * terminal tasks are evicted, and running ones are canceled once a summary exists or they pass the
 * wait limit. A missing task reads as completed, and every success answer uses the same four-key
 * map.
 */
package com.torneno.processinsightsgeneration.insightsummary.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.generation.services.GenerationPipelineCache;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.insightsummary.observer.InsightSummaryPhqActionObserver;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetCachedInsightSummaryFunction extends Function {

  private static final Logger LOG = LoggerFactory.getLogger(GetCachedInsightSummaryFunction.class);
  private static final long serialVersionUID = 1L;

  /**
   * Wait limit of 120,000 ms (two minutes), measured from the cached task's start time.
   */
  private static final long MAX_WAIT_TIME_MS = 120_000;

  static final String FN_NAME = "phq_getSummaryForNewInsight";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Keys of the result map built by returnSummaryWithStatusMap.
   */
  static final String STATUS = "status";
  static final String ERROR_CODE = "errorCode";

  static final String PARAM_INSIGHT_ID = "insightId";

  private final transient KeywordedFunctionHelper keywordHelper;
  private final transient GenerationPipelineCache generationPipelineCache;
  private final transient MiningInsightService miningInsightService;

  @SuppressFBWarnings(value = "EI_EXPOSE_REP2")
  public GetCachedInsightSummaryFunction(
      GenerationPipelineCache generationPipelineCache,
      MiningInsightService miningInsightService) {

    this.generationPipelineCache = generationPipelineCache;
    this.miningInsightService = miningInsightService;

    // The insight id keyword is mandatory and must not be null, so eval can read it as a Long.
    this.keywordHelper = KeywordedFunctionHelper.builder()
        .requiredNotNull(PARAM_INSIGHT_ID)
        .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
    Long miningInsightId = params.getLong(PARAM_INSIGHT_ID);
    return evalInternal(miningInsightId);
  }

  Value<ImmutableDictionary> evalInternal(Long miningInsightId) {
    String taskId = InsightSummaryPhqActionObserver.getTaskIdByInsightId(miningInsightId);

    try {
      // The saved notes are read first. An unknown insight or a lookup failure therefore ends in
      // the error map below before the cache is consulted.
      String savedSummary = miningInsightService.get(miningInsightId).getNotes();
      PipelineInvocation cachedTask = generationPipelineCache.getPipelineInvocation(taskId);

      if (cachedTask != null) {
        return inspectSuggestionsGenerationTask(
            cachedTask,
            taskId,
            savedSummary);

      } else {
        LOG.info("Cannot find a cached task with the key '{}'", taskId);
      }

      // No cached task means nothing is running, so the saved summary is reported as COMPLETED
      // with a null error code.
      return returnSummaryWithStatusMap(savedSummary, PipelineStatus.COMPLETED, null);
    } catch (Exception e) {
      LOG.error("Failed to fetch a cached task with the key '{}'", taskId, e);
      return FunctionReturnHelper.returnErrorMap();
    }
  }

  private Value<ImmutableDictionary> inspectSuggestionsGenerationTask(
      PipelineInvocation cachedTask,
      String taskId,
      String savedSummary) throws PipelineException {

    PipelineStatus status = cachedTask.getStatus();
    String errorCode = cachedTask.getErrorCodeName();

    long startTime = cachedTask.getStartTime();
    // The comparison is strictly greater than: a task started 120,000 ms ago is still waiting,
    // while one started 120,001 ms ago counts as timed out.
    boolean isTimeoutTask = (System.currentTimeMillis() - startTime) > MAX_WAIT_TIME_MS;

    LOG.info("Fetched the cached task with the key '{}', the start time {}, the status '{}', and the error code '{}'",
        taskId, startTime, status, errorCode);

    // A finished task is evicted, so the next call falls back to the saved summary as COMPLETED;
    // this call still reports the task's own status and error code.
    if (status.isTerminal()) {
      generationPipelineCache.removePipelineInvocation(taskId);

    } else if (StringUtils.isNotBlank(savedSummary) || isTimeoutTask) {
      // A summary is already saved or the task ran too long, so the running task is canceled
      status = PipelineStatus.CANCELED;

      if (isTimeoutTask) {
        LOG.warn("The generation task with the key '{}' is running for more than 2 minutes and will be canceled.",
            taskId);
      }

      // The reported status is forced to CANCELED before the cache write. An exception from the
      // write escapes to the catch in evalInternal.
      CancelInsightSummaryGenerationReaction.cancelCachedTask(generationPipelineCache, cachedTask);
    }

    // A running task within the limit and with no saved summary keeps its own status, and its
    // cache entry is left untouched.
    return returnSummaryWithStatusMap(savedSummary, status, errorCode);
  }

  private Value<ImmutableDictionary> returnSummaryWithStatusMap(String savedSummary, PipelineStatus status, String errorCode) {
    Value<?> summaryValue = Type.STRING.valueOf(savedSummary);
    // A null error code becomes a typed null string rather than being omitted, so the map always
    // holds all four keys.
    Value<?> errorCodeValue = (errorCode == null) ? Type.STRING.nullValue() : Type.STRING.valueOf(errorCode);

    return Type.MAP.valueOf(
        ImmutableDictionary.of(
            "success", Value.TRUE,
            "value", summaryValue,
            STATUS, Type.STRING.valueOf(status.name()),
            ERROR_CODE, errorCodeValue
        )
    );
  }
}
