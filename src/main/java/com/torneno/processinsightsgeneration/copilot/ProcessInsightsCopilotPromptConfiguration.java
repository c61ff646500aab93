package com.torneno.processinsightsgeneration.copilot;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.copilot.generation.CopilotPromptDataConfiguration;
import com.torneno.copilot.generation.CopilotPromptExtraContentProducer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Configuration for the Process Insights Copilot prompt.
 *
 * @param extraContentProducers producers for additional content to be added to the prompt.
 * @param selectedFieldsPerClass mapping of class to its field names contained in prompt data.
 * @param maxAttributeValues maximum number of values to include in the prompt for each attribute
 * @param filterOutEventAttributes indicates whether event attributes should be filtered out.
 * @param isCopilotDescriptionIncluded indicates whether Copilot specific description should be included
 * @param isValidValuesIncluded indicates whether valid values for attributes should be included in the prompt.
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public record ProcessInsightsCopilotPromptConfiguration(
    Map<Class<?>, CopilotPromptExtraContentProducer<?>> extraContentProducers,
    Map<Class<?>, Set<String>> selectedFieldsPerClass,
    int maxAttributeValues,
    boolean filterOutEventAttributes,
    boolean isCopilotDescriptionIncluded,
    boolean isValidValuesIncluded) implements CopilotPromptDataConfiguration {

    public static final int DEFAULT_MAX_ATTRIBUTE_VALUES = 50;

    // Convenience constructor that caps each attribute at DEFAULT_MAX_ATTRIBUTE_VALUES, which is
    // 50 values.
    public ProcessInsightsCopilotPromptConfiguration(
        Map<Class<?>, CopilotPromptExtraContentProducer<?>> extraContentProducers,
        Map<Class<?>, Set<String>> selectedFieldsPerClass,
        boolean filterOutEventAttributes,
        boolean isCopilotDescriptionIncluded,
        boolean isValidValuesIncluded) {
        this(extraContentProducers,
            selectedFieldsPerClass,
            DEFAULT_MAX_ATTRIBUTE_VALUES,
            filterOutEventAttributes,
            isCopilotDescriptionIncluded,
            isValidValuesIncluded);
    }

    // Returns the stored map itself rather than a copy.
    @Override
    public Map<Class<?>, Set<String>> getSelectedFieldsPerClass() {
        return selectedFieldsPerClass;
    }

    @Override
    public Map<Class<?>, CopilotPromptExtraContentProducer<?>> getExtraContentProducers() {
        return extraContentProducers;
    }

    // Keeps at most maxAttributeValues values per attribute, in their original order. With a limit
    // of 50, an attribute with 120 values keeps its first 50. New records and lists are built, so
    // the input list is left untouched. A zero limit keeps each attribute with no values. A
    // negative limit makes Stream.limit throw IllegalArgumentException.
    @Override
    public List<CopilotPromptAttributeValues> adjustAttributes(List<CopilotPromptAttributeValues> attributes) {
        return attributes.stream()
            .map(attr -> new CopilotPromptAttributeValues(
                attr.name(),
                attr.attributeValues().stream().limit(maxAttributeValues).collect(Collectors.toList())))
            .collect(Collectors.toList());
    }
}
