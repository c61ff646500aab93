/*
 * Turns a request context into a deferred run of the KPI suggestion pipeline.
 * validateAndCreateTask reads the scope id and builds LongPipelineData keyed by a task id derived
 * from that scope. It then wraps a call to the pipeline's execute in a
 * SerializablePipelineInvocation, together with the pipeline id, the request action name and the
 * start time. isActive reports whether both the admin-console AI switch and a feature toggle are
 * on.
 */
package com.torneno.processinsightsgeneration.kpis.observer;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.features.FeatureToggleClient;
import com.torneno.generation.data.LongPipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.pipeline.SerializablePipelineInvocation;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.processHq.actionObserver.observer.PhqActionObserver;
import com.torneno.processHq.adminConsole.ProcessHqAdminConsoleCheck;

import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestedKpiPhqActionObserver extends PhqActionObserver {
  private static final Logger LOG = LoggerFactory.getLogger(SuggestedKpiPhqActionObserver.class);

  private static final String TASK_ID_PREFIX = "SCOPE-TASK-ID-";

  /**
   * Recorded at the start of every validateAndCreateTask call, before the scope id check, so
   * requests that then fail validation are still counted.
   */
  static final String INITIAL_GENERATION_PRODUCT_METRIC_KEY = "processhq.processInsights.kpi.generateAISuggestions.initial";
  private final ProcessHqAdminConsoleCheck processHqAdminConsoleCheck;
  private final GenerationPipeline<PipelineData<Long, Void>> generationPipeline;
  private final FeatureToggleClient featureToggleClient;

  public SuggestedKpiPhqActionObserver(
      GenerationPipelineController generationPipelineController,
      ProcessHqAdminConsoleCheck processHqAdminConsoleCheck,
      GenerationPipeline<PipelineData<Long, Void>> generationPipeline,
      FeatureToggleClient featureToggleClient) {
    super(generationPipelineController);
    this.processHqAdminConsoleCheck = processHqAdminConsoleCheck;
    this.generationPipeline = generationPipeline;
    this.featureToggleClient = featureToggleClient;
  }

  public boolean isActive() {
    // The toggle name is the same string as GENERATIVE_SUGGESTIONS_KPIS_FT in
    // SuggestedKpisServiceSpringConfig, so the two must be changed together.
    return processHqAdminConsoleCheck.isProcessHqAiFeaturesEnabled() && featureToggleClient.isFeatureEnabled("ae.insights-copilot.generate-kpi-suggestions");
  }

  @Override
  protected PipelineInvocation validateAndCreateTask(
      Map<String, Object> requestContext,
      Consumer<PipelineData<?, ?>> observer) throws PipelineException {
    LOG.info("SuggestedKpiPhqActionObserver was called");

    ProductMetricsAggregatedDataCollector.recordData(INITIAL_GENERATION_PRODUCT_METRIC_KEY);

    if (!requestContext.containsKey("scopeId")) {
      throw new PipelineException("Missing the scope id", PipelineException.OBSERVER_ERROR);
    }
    // Unboxing from Object requires a Long here: an Integer value throws ClassCastException and a
    // present-but-null value throws NullPointerException, neither of them a PipelineException.
    long scopeId = (long) requestContext.get("scopeId");
    long startTime = System.currentTimeMillis();

    LongPipelineData requestPipelineData = createRequestPipelineData(scopeId);

    // The lambda defers execute until the invocation runs it, so startTime records when the task
    // was created, not when the pipeline starts.
    return new SerializablePipelineInvocation(
        null,
        generationPipeline.getPipelineId(),
        generationPipeline.getRequestAction().getActionName(),
        requestPipelineData.getTaskId(),
        startTime,
        () -> generationPipeline.execute(requestPipelineData),
        observer);
  }

  public LongPipelineData createRequestPipelineData(Long miningScopeId) {
    String taskId = getTaskIdByScopeId(miningScopeId);
    return new LongPipelineData(miningScopeId, generationPipeline.getPipelineId(), taskId);
  }

  /**
   * The result is deterministic, so repeated requests for one scope reuse the same task id. For
   * example, scope 42 gives SCOPE-TASK-ID-42, and a null scope gives SCOPE-TASK-ID-null through
   * string concatenation.
   */
  public static String getTaskIdByScopeId(Long scopeId) {
    return TASK_ID_PREFIX + scopeId;
  }
}
