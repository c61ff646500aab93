/*
 * Final stage of the KPI-suggestion pipeline: it takes the validated KPI records, serializes them
 * to JSON and saves them as a MiningKpiSuggestion tied to the mining scope. An empty list
 * completes the run with a null result id and writes nothing. Otherwise the saved suggestion's id
 * is returned in a COMPLETED result. Any failure while reloading the scope, serializing or saving
 * is logged and returned as error data marked as a save error.
 */
package com.torneno.processinsightsgeneration.kpis.actions;

import com.torneno.generation.actions.AbstractSavePipelineAction;
import com.torneno.generation.actions.executors.NoActionFinalExecutor;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.actions.AbstractPromptMessageGenerationAction;
import com.torneno.processinsightsgeneration.kpis.data.MiningScopeInfo;
import com.torneno.processinsightsgeneration.kpis.data.SuggestedKpisResponsePipelineData;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecord;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The collaborators passed to the constructor are stored by reference; the suppression silences
 * SpotBugs' warning about keeping externally supplied mutable objects.
 */
@SuppressFBWarnings(value = "EI_EXPOSE_REP2")
public class SuggestedKpisSaveAction extends AbstractSavePipelineAction<SuggestedKpisResponsePipelineData, PipelineData<?, ?>> {
    private static final Logger LOG = LoggerFactory.getLogger(SuggestedKpisSaveAction.class);
    private final static String ACTION_NAME = "SuggestedKpisSaveAction";
    private final MiningScopeService miningScopeService;
    private final MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager;

    public SuggestedKpisSaveAction(MiningScopeService miningScopeService,
                                   MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager
    ) {
        // NoActionFinalExecutor as the successor marks this as the end of the chain.
        super(ACTION_NAME, new NoActionFinalExecutor() );
        this.miningScopeService = miningScopeService;
        this.miningSuggestionDataManager = miningSuggestionDataManager;
    }

    @Override
    protected PipelineData<?, ?> handle(SuggestedKpisResponsePipelineData promptData) {
        List<ChatKpiRecord> validSuggestedKpis = promptData.getContent();

        // With nothing to persist, this returns the empty list with a null id, so callers must not
        // assume a saved record exists for every completed run.
        if (validSuggestedKpis.isEmpty()) {
            return new ResultPipelineData<>(
                    validSuggestedKpis,
                    null,
                    promptData.getPipelineId(),
                    promptData.getTaskId(),
                    PipelineStatus.COMPLETED);
        }

        // Read outside the try so that the catch block can name the scope id in its message.
        MiningScopeInfo miningScopeInfo = promptData.getBusinessData();

        try {
            // The stored JSON is the GSON rendering of the validated records, using the shared
            // serializer exposed by the prompt action base class.
            String validSuggestionsJson = AbstractPromptMessageGenerationAction.GSON.toJson(validSuggestedKpis);

            // Reload the scope by id rather than using the instance held in the business data
            MiningScope miningScope = miningScopeService.get(miningScopeInfo.getMiningObject().getId());

            MiningKpiSuggestion kpiSuggestion = createMiningKpiSuggestion(miningScope, validSuggestionsJson);

            // The id returned by the data manager is logged and becomes the second value of the
            // result.
            Long suggestedKpisId = miningSuggestionDataManager.saveMiningSuggestion(kpiSuggestion);

            LOG.info("The generated Mining KPI suggestions is saved with the id {}.", suggestedKpisId);

            return new ResultPipelineData<>(
                    promptData.getContent(),
                    suggestedKpisId,
                    promptData.getPipelineId(),
                    promptData.getTaskId(),
                    PipelineStatus.COMPLETED
            );
        } catch (Exception error) {
            // The scope id comes from the business data, so this message is built even when
            // reloading the scope is what failed.
            final String errorMessage = "Failed to save KPI suggestions for the " +
                    "Mining Scope identified by " + miningScopeInfo.getMiningObject().getId();

            LOG.error(errorMessage, error);

            return ErrorPipelineData.toErrorData(promptData, error, errorMessage, PipelineException.SAVE_ERROR);
        }
    }

    /**
     * Builds an unsaved suggestion entity holding the JSON text, the current time in epoch
     * milliseconds as its creation time, and the owning scope. Being public and static, it can be
     * used without an action instance.
     */
    public static MiningKpiSuggestion createMiningKpiSuggestion(MiningScope miningScope, String jsonText) {
        MiningKpiSuggestion kpiSuggestion = new MiningKpiSuggestion();
        kpiSuggestion.setSuggestionsJson(jsonText);
        kpiSuggestion.setCreatedTime(System.currentTimeMillis());
        kpiSuggestion.setMiningScope(miningScope);

        return kpiSuggestion;
    }
}
