/*
 * Turns an insight-creation request into a deferred run of the summary pipeline.
 * validateAndCreateTask reads the insight id from the request context and builds a
 * LongPipelineData whose task id is derived from that insight id. It wraps the pipeline's execute
 * call in a SerializablePipelineInvocation along with the pipeline id, action name and start time.
 * isActive gates the observer on both the admin-console AI setting and a feature toggle.
 */
package com.torneno.processinsightsgeneration.insightsummary.observer;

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

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;
import java.util.function.Consumer;

public class InsightSummaryPhqActionObserver extends PhqActionObserver {

  private static final String TASK_ID_PREFIX = "INSIGHT-TASK-ID-";
  private final GenerationPipeline<PipelineData<Long, Void>> generationPipeline;
  private final ProcessHqAdminConsoleCheck processHqAdminConsoleCheck;
  private final FeatureToggleClient featureToggleClient;

  /**
   * Suppresses the SpotBugs warning about storing externally supplied mutable objects, since the
   * injected collaborators are kept by reference.
   */
  @SuppressFBWarnings("EI_EXPOSE_REP2")
  public InsightSummaryPhqActionObserver(
      GenerationPipelineController generationPipelineController,
      GenerationPipeline<PipelineData<Long, Void>> generationPipeline,
      ProcessHqAdminConsoleCheck processHqAdminConsoleCheck,
      FeatureToggleClient featureToggleClient) {
    super(generationPipelineController);
    this.generationPipeline = generationPipeline;
    this.processHqAdminConsoleCheck = processHqAdminConsoleCheck;
    this.featureToggleClient = featureToggleClient;
  }

  @Override
  protected PipelineInvocation validateAndCreateTask(
      Map<String, Object> requestContext, Consumer<PipelineData<?, ?>> observer)
      throws PipelineException {

    // A missing key fails with OBSERVER_ERROR. A present value must be a Long, because the cast
    // below throws ClassCastException for any other type.
    if (!requestContext.containsKey("miningInsightId")) {
      throw new PipelineException("Missing Process Insight Id", PipelineException.OBSERVER_ERROR);
    }

    long startTime = System.currentTimeMillis();
    Long miningInsightId = (Long) requestContext.get("miningInsightId");

    LongPipelineData requestPipelineData = createRequestPipelineData(miningInsightId);
    // Pipeline execution is deferred in the lambda, so nothing runs here. startTime records when
    // the task was created, not when it executes.
    return new SerializablePipelineInvocation(
        null,
        generationPipeline.getPipelineId(),
        generationPipeline.getRequestAction().getActionName(),
        requestPipelineData.getTaskId(),
        startTime,
        () -> generationPipeline.execute(requestPipelineData),
        observer);
  }

  public LongPipelineData createRequestPipelineData(Long miningInsightId) {
    String taskId = getTaskIdByInsightId(miningInsightId);
    return new LongPipelineData(miningInsightId, generationPipeline.getPipelineId(), taskId);
  }

  @Override
  public boolean isActive() {
    // Because && short-circuits, the feature toggle is queried only when the admin-console AI
    // features are enabled.
    return processHqAdminConsoleCheck.isProcessHqAiFeaturesEnabled()
        && featureToggleClient.isFeatureEnabled("ae.insights-copilot.generate-insight-summary");
  }

  /**
   * The mapping is deterministic, so each insight gets one task id (for example, 42 gives
   * INSIGHT-TASK-ID-42), and repeated requests for the same insight share it.
   */
  public static String getTaskIdByInsightId(Long miningInsightId) {
    return TASK_ID_PREFIX + miningInsightId;
  }
}
