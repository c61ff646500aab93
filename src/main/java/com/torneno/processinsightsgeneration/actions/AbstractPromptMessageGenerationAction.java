/*
 * Base for pipeline actions that turn a mining process's name, description, activities and event
 * attributes into one JSON prompt message for an LLM. Subclasses call
 * getCopilotPromptAttributeValues to fetch categorical attributes through the facade. They then
 * pass those attributes with the other inputs to constructMessages, which serialises everything
 * with the shared GSON and wraps it with the inherited wrapWithDataTags. The prompt configuration
 * is fixed at construction, and the event-attribute filter flag is the only part a subclass
 * chooses.
 */
package com.torneno.processinsightsgeneration.actions;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.generation.actions.AbstractPromptPipelineAction;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.copilot.GenerationCopilot;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processHq.persistence.entities.MiningFilterGroup;
import com.torneno.processinsightsgeneration.copilot.ProcessInsightsCopilotPromptConfiguration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Base class for LLM calls for process insight generation. A prompt is constructed from information about event
 * attribute names and values from an event log and a list of activities from the corresponding process model.
 * @param <I> The pipeline data output from the previous action in the pipeline
 * @param <D> The type of data being extracted from the LLM call, processed, and returned.
 */
public abstract class AbstractPromptMessageGenerationAction<I extends PipelineData<?, ?>, D>
        extends AbstractPromptPipelineAction<I, AbstractLLMPromptPipelineData<D>> {
    /**
     * JSON keys of the prompt payload built in constructMessages; renaming one changes the field
     * names the model sees.
     */
    private static final String NAME_KEY = "name";
    private static final String DESCRIPTION_KEY = "description";
    private static final String ACTIVITIES_KEY = "activities";
    private static final String ATTRIBUTES_KEY = "attributes";
    private static final String NUMERIC_ATTRIBUTES_KEY = "numericAttributes";
    /**
     * serializeNulls makes a null name or description appear as "name": null instead of being
     * dropped, so every prompt carries the name, description, activities and attributes keys.
     */
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    protected final ProcessInsightsGenerationFacade processInsightsGenerationFacade;
    protected final GenerationCopilot generationCopilot;
    private final ProcessInsightsCopilotPromptConfiguration processInsightsCopilotPromptConfiguration;

    protected AbstractPromptMessageGenerationAction(
            String actionName,
            GenerationCopilot generationCopilot,
            ProcessInsightsGenerationFacade processInsightsGenerationFacade,
            boolean filterOutEventAttributes,
            ActionExecutor<AbstractLLMPromptPipelineData<D>> actionExecutor) {
        super(actionName, actionExecutor);
        this.generationCopilot = generationCopilot;
        this.processInsightsGenerationFacade = processInsightsGenerationFacade;
        // Empty maps and two false flags leave filterOutEventAttributes as the only setting a
        // subclass controls; it is read back when attributes are fetched.
        this.processInsightsCopilotPromptConfiguration = new ProcessInsightsCopilotPromptConfiguration(
                Map.of(),
                Map.of(),
                filterOutEventAttributes,
                false,
                false);
    }

    protected final List<CopilotPromptAttributeValues> getCopilotPromptAttributeValues(
            String logId, MiningFilterGroup filterGroupForScope) throws Exception {
        // The facade returns the attributes already filtered and sorted; the false argument is the
        // same for every caller of this method.
        List<CopilotPromptAttributeValues> sortedCategoricalAttributes =
                processInsightsGenerationFacade.getFilteredAndSortedCategoricalAttributes(
                        logId,
                        filterGroupForScope,
                        false,
                        processInsightsCopilotPromptConfiguration.filterOutEventAttributes());

        // Remove attributes that only contain a single value
        sortedCategoricalAttributes = sortedCategoricalAttributes.stream()
                .filter(attr -> attr.attributeValues().size() > 1)
                .collect(Collectors.toList());

        // The size() > 1 filter above also drops attributes with no values: for example [East,
        // West] stays while [East] and [] are removed, and adjustAttributes sees only the
        // survivors.
        return processInsightsCopilotPromptConfiguration.adjustAttributes(sortedCategoricalAttributes);
    }

    protected final String[] constructMessages(
            String miningProcessName,
            String miningProcessDescription,
            List<String> sortedActivities,
            List<CopilotPromptAttributeValues> filteredAndSortedCategoricalAttributes,
            List<Map<String, Object>> numericAttributes) {
        // A HashMap gives no key order, so the field order in the serialised JSON is not fixed.
        Map<String, Object> gsonMap = new HashMap<>();
        gsonMap.put(NAME_KEY, miningProcessName);
        gsonMap.put(DESCRIPTION_KEY, miningProcessDescription);
        gsonMap.put(ACTIVITIES_KEY, sortedActivities);
        gsonMap.put(ATTRIBUTES_KEY, filteredAndSortedCategoricalAttributes);

        // CollectionUtils.isEmpty is true for both null and an empty list, so in either case the
        // numericAttributes key is omitted rather than written as null or [].
        if (!CollectionUtils.isEmpty(numericAttributes)) {
            gsonMap.put(NUMERIC_ATTRIBUTES_KEY, numericAttributes);
        }

        String promptMessage = wrapWithDataTags(GSON.toJson(gsonMap));
        // The whole payload goes out as a single message in a one-element array.
        return new String[] {promptMessage};
    }
}
