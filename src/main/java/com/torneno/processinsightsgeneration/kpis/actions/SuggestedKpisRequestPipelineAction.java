/*
 * Builds the LLM prompt for a KPI-suggestion run from a mining scope id. handle loads the scope
 * and refuses it unless its mining process exists and has finished syncing. It then gathers the
 * activities and the categorical and numeric attributes of the process's log under the scope's
 * filter group, and turns them into an LLMConversation of messages plus a template context. The
 * result is prompt pipeline data carrying both the conversation and the gathered MiningScopeInfo,
 * so later stages can reach the scope again; any exception along the way becomes error pipeline
 * data instead.
 */
package com.torneno.processinsightsgeneration.kpis.actions;

import com.torneno.copilot.annotation.CopilotClass;
import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.ErrorPipelineData;
import com.torneno.generation.data.LLMConversation;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.errors.PipelineException;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.miningdatasync.data.MiningSyncStatus;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processHq.function.businessProcess.IsProcessConfiguredWithDualTimestamp;
import com.torneno.processHq.persistence.entities.MiningFilterGroup;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.actions.AbstractPromptMessageGenerationAction;
import com.torneno.processinsightsgeneration.kpis.data.MiningScopeInfo;
import com.torneno.processinsightsgeneration.kpis.data.SuggestedKpisLLMPromptPipelineData;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestedKpisRequestPipelineAction extends AbstractPromptMessageGenerationAction<PipelineData<Long, Void>, MiningScopeInfo>{
    private static final Logger LOG = LoggerFactory.getLogger(SuggestedKpisRequestPipelineAction.class);

    /**
     * Context key whose value tells the prompt templates, as the text of the flag, whether the
     * process's log uses dual timestamps.
     */
    protected static final String DUAL_TIME_KEY = "dualTimestamp";
    /**
     * The output example template name is fixed, while the input example name is read from
     * MiningScope's annotation instead.
     */
    static final String OUTPUT_EXAMPLE_TEMPLATE_NAME = "miningKpiSuggestion_example_output_v1";

    /**
     * Each error prefix is completed with the scope id, except the data-sync one, which takes the
     * sync status.
     */
    protected static final String GENERIC_ERROR_PREFIX = "Failed to generate a prompt message for scope with id ";
    protected static final String MINING_SCOPE_SERVICE_ERROR_PREFIX = "Failed to obtain MiningScope by the id ";
    protected static final String DATA_SYNC_ERROR_PREFIX = "Cannot generate KPI suggestions for Mining Process with incomplete data sync; the current sync status: ";
    private final static String ACTION_NAME = "SuggestedKpisRequestAction";
    private final IsProcessConfiguredWithDualTimestamp isProcessConfiguredWithDualTimestamp;
    private final MiningScopeService miningScopeService;

    public SuggestedKpisRequestPipelineAction(
            ProcessInsightsGenerationFacade processInsightsGenerationFacade,
            GenerationCopilot generationCopilot,
            IsProcessConfiguredWithDualTimestamp isProcessConfiguredWithDualTimestamp,
            MiningScopeService miningScopeService,
            ActionExecutor<AbstractLLMPromptPipelineData<MiningScopeInfo>> actionExecutor) {

        // The facade and copilot go to the base class, whose inherited fields
        // processInsightsGenerationFacade and generationCopilot are used below.
        super(ACTION_NAME, generationCopilot, processInsightsGenerationFacade, true, actionExecutor);
        this.isProcessConfiguredWithDualTimestamp = isProcessConfiguredWithDualTimestamp;
        this.miningScopeService = miningScopeService;
    }


    /**
     * Returns either the prompt data for the next stage or error data. No exception escapes,
     * because every failure, checked or runtime, lands in the catch.
     */
    @Override
    protected PipelineData<?, ?> handle(PipelineData<Long, Void> requestData) {
        // The request content is taken as the mining scope id and appears in every error message.
        final Long scopeId = requestData.getContent();

        try {
            MiningScope miningScope = getMiningScope(scopeId);
            MiningScopeInfo bizData = createSuggestedKpisBizData(miningScope);
            LLMConversation conversation = createConversation(bizData);

            // Pipeline and task ids are copied from the request so that downstream stages report
            // against the same task.
            return new SuggestedKpisLLMPromptPipelineData(conversation, bizData, requestData.getPipelineId(),
                    requestData.getTaskId(), generationCopilot);

        } catch (Exception error) {
            // The generic message is used for every failure, including the more specific
            // MiningSuggestionException cases, whose own text stays on the exception passed along
            // with it.
            final String errorMessage = GENERIC_ERROR_PREFIX + scopeId;

            LOG.error(errorMessage, error);

            return ErrorPipelineData.toErrorData(requestData, error, errorMessage, PipelineException.PROMPT_GENERATION_ERROR );
        }
    }


    /**
     * All three lookups use the log id of the scope's mining process and the scope's filter group,
     * so they describe the same filtered event data. The categorical attributes come through the
     * inherited helper rather than from the facade directly.
     */
    private MiningScopeInfo createSuggestedKpisBizData(MiningScope miningScope) throws Exception{
        MiningProcess miningProcess = miningScope.getMiningProcess();
        String logId = miningProcess.getLogId();

        MiningFilterGroup filterGroupForScope = miningScope.getMiningFilterGroup();

        List<String> sortedActivities = processInsightsGenerationFacade.getSortedActivities(logId, filterGroupForScope);
        List<CopilotPromptAttributeValues> filteredAndSortedCategoricalAttributes = getCopilotPromptAttributeValues(logId, filterGroupForScope);
        List<Map<String, Object>> numericAttributes = processInsightsGenerationFacade.getNumericAttributes(logId, filterGroupForScope);

        return new MiningScopeInfo(miningScope, sortedActivities, filteredAndSortedCategoricalAttributes, numericAttributes);
    }


    /**
     * Builds the prompt from the gathered data. The process name and description plus the three
     * attribute sets go into the inherited message builder, while the template context is
     * assembled separately.
     */
    private LLMConversation createConversation(MiningScopeInfo bizData) throws Exception {
        MiningProcess miningProcess = bizData.getMiningObject().getMiningProcess();

        String[] messages = constructMessages(
                miningProcess.getName(),
                miningProcess.getDescription(),
                bizData.getSortedActivities(),
                bizData.getFilteredAndSortedCategoricalAttributes(),
                bizData.getNumericAttributeMap()
        );

        // Map.of rejects null values, so a null example template name would throw here and be
        // reported as a prompt generation error.
        Map<String, String> contextMap = Map.of(DUAL_TIME_KEY,
                String.valueOf(isProcessConfiguredWithDualTimestamp.isMiningProcessDualTimestamp(miningProcess.getLogId())),
                "promptInputExample", getExampleInputTemplateName(),
                "promptOutputExample", getExampleOutputTemplateName());

        return new LLMConversation(messages, contextMap);
    }


    public String getExampleInputTemplateName() {
        CopilotClass annotation = MiningScope.class.getAnnotation(CopilotClass.class);
        return annotation.exampleInputTemplate();
    }


    public String getExampleOutputTemplateName() {
        return OUTPUT_EXAMPLE_TEMPLATE_NAME;
    }

    /**
     * Loads the scope and enforces that its data is synced. Service failures are rewrapped with
     * the scope id. A missing process, or a status of SYNC_IN_PROGRESS or NOT_SYNCED, is rejected;
     * every other status is accepted.
     */
    private MiningScope getMiningScope(Long scopeId) throws MiningSuggestionException{
        MiningScope miningScope;
        try {
            miningScope = miningScopeService.get(scopeId);
        } catch (Exception e){
            throw new MiningSuggestionException(MINING_SCOPE_SERVICE_ERROR_PREFIX + scopeId, e);
        }

        MiningProcess miningProcess = miningScope.getMiningProcess();

        if (miningProcess == null ||
                miningProcess.getSyncStatus() == MiningSyncStatus.SYNC_IN_PROGRESS ||
                miningProcess.getSyncStatus() == MiningSyncStatus.NOT_SYNCED) {

            // When there is no process, the message ends in the text null, because string
            // concatenation renders the null status that way.
            throw new MiningSuggestionException(DATA_SYNC_ERROR_PREFIX +
                    (miningProcess == null ? null : miningProcess.getSyncStatus()));
        }

        return miningScope;
    }
}
