/*
 * Turns a process-creation action into a deferred suggested-views generation task.
 * validateAndCreateTask overrides the base observer's hook. It requires a "logId" entry in the
 * request context, derives a task id from that value, and wraps a later call to the pipeline's
 * execute in a SerializablePipelineInvocation. isActive reports whether both the feature toggle
 * and the admin-console AI setting are on.
 */
package com.torneno.processinsightsgeneration.views.observer;

import static com.torneno.processinsightsgeneration.views.service.SuggestedViewsServiceSpringConfig.GENERATIVE_SUGGESTIONS_VIEWS_FT;

import com.torneno.features.FeatureToggleClient;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.StringPipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.pipeline.SerializablePipelineInvocation;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.processHq.actionObserver.observer.PhqActionObserver;
import com.torneno.processHq.adminConsole.ProcessHqAdminConsoleCheck;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Observer to suggest mining views when a process has been created
 */
public class SuggestedViewPhqActionObserver extends PhqActionObserver {
    /**
     * The log id is appended to this prefix to form the task id, so the same log always maps to
     * the same task id.
     */
    private static final String TASK_ID_PREFIX = "MINING-PROCESS-TASK-ID-";
    private final GenerationPipeline<PipelineData<String, Void>> generationPipeline;
    private final ProcessHqAdminConsoleCheck processHqAdminConsoleCheck;
    private final FeatureToggleClient featureToggleClient;

    public SuggestedViewPhqActionObserver(
            GenerationPipelineController generationPipelineController,
            GenerationPipeline<PipelineData<String, Void>> generationPipeline,
            ProcessHqAdminConsoleCheck processHqAdminConsoleCheck,
            FeatureToggleClient featureToggleClient
    ) {
        super(generationPipelineController);
        this.generationPipeline = generationPipeline;
        this.processHqAdminConsoleCheck = processHqAdminConsoleCheck;
        this.featureToggleClient = featureToggleClient;
    }


    /**
     * The toggle is checked first, and because of short-circuit evaluation the admin-console check
     * is only consulted when the toggle is enabled.
     */
    public boolean isActive() {
        return featureToggleClient.isFeatureEnabled(GENERATIVE_SUGGESTIONS_VIEWS_FT)
                && processHqAdminConsoleCheck.isProcessHqAiFeaturesEnabled();
    }

    @Override
    protected PipelineInvocation validateAndCreateTask(Map<String, Object> requestContext, Consumer<PipelineData<?, ?>> observer) throws PipelineException {
        // Only the key's presence is checked. A "logId" entry whose value is null passes and
        // yields a task id ending in "null".
        if (!requestContext.containsKey("logId")) {
            throw new PipelineException("Missing Process Insight Id", PipelineException.OBSERVER_ERROR);
        }

        // A non-String value here throws ClassCastException, which is not caught in this method.
        String logId = (String) requestContext.get("logId");
        // The start time is recorded when the task is built, not when the pipeline actually runs.
        long startTime = System.currentTimeMillis();

        StringPipelineData requestPipelineData = createRequestPipelineData(logId);

        // Nothing executes yet: the lambda defers generationPipeline.execute until the invocation
        // is run. The same requestPipelineData object supplies both the reported task id and the
        // executed input.
        return new SerializablePipelineInvocation(
                null,
                generationPipeline.getPipelineId(),
                generationPipeline.getRequestAction().getActionName(),
                requestPipelineData.getTaskId(),
                startTime,
                () -> generationPipeline.execute(requestPipelineData),
                observer
        );
    }

    /**
     * The request is built from the log id, the pipeline's id and the task id derived from the log
     * id.
     */
    public StringPipelineData createRequestPipelineData(String logId) {
        String taskId = getTaskIdByLogId(logId);
        return new StringPipelineData(logId, generationPipeline.getPipelineId(), taskId);
    }

    /**
     * This method is static and pure. For logId "7" it returns "MINING-PROCESS-TASK-ID-7", and a
     * null logId gives "MINING-PROCESS-TASK-ID-null" through string concatenation.
     */
    public static String getTaskIdByLogId(String logId) {
        return TASK_ID_PREFIX + logId;
    }
}
