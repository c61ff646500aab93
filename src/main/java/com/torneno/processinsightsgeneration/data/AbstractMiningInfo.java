/*
 * Holds a mining entity with its ordered activities, its categorical attributes and their values,
 * and its numeric attribute descriptors, and derives the unordered ActivityAttributesDto views
 * from them. The constructor stores the lists as given and the getters return those same
 * references, so callers share this state. The derived views build new sets and maps on each call.
 * Equality, hashing and toString cover all four fields, and equality also requires the same
 * runtime class.
 */
package com.torneno.processinsightsgeneration.data;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.processinsightsgeneration.actions.ActivityAttributesDto;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@SuppressFBWarnings("EI_EXPOSE_REP")
public abstract class AbstractMiningInfo<T> implements ActivityAttributesDto {

    /**
     * Key under which each numeric attribute map must hold its attribute name;
     * getNumericAttributes reads only this entry.
     */
    public static final String ATTRIBUTE_MAP_ATTR_NAME_KEY = "name";

    protected final T entity;
    protected final List<String> sortedActivities;
    protected final List<CopilotPromptAttributeValues> filteredAndSortedCategoricalAttributes;
    protected final List<Map<String, Object>> numericAttributes;

    protected AbstractMiningInfo(T entity,
                                 List<String> sortedActivities,
                                 List<CopilotPromptAttributeValues> filteredAndSortedCategoricalAttributes,
                                 List<Map<String, Object>> numericAttributes) {
        this.entity = entity;
        this.sortedActivities = sortedActivities;
        this.filteredAndSortedCategoricalAttributes = filteredAndSortedCategoricalAttributes;
        this.numericAttributes = numericAttributes;
    }

    public T getMiningObject() {
        return entity;
    }

    public List<String> getSortedActivities() {
        return sortedActivities;
    }

    public List<CopilotPromptAttributeValues> getFilteredAndSortedCategoricalAttributes() {
        return filteredAndSortedCategoricalAttributes;
    }

    public List<Map<String, Object>> getNumericAttributeMap() {
        return numericAttributes;
    }

    @Override
    public Set<String> getActivities() {
        // Copying into a set drops order and duplicates, e.g. [A, B, A] gives {A, B}.
        return new HashSet<>(this.sortedActivities);
    }

    @Override
    public Map<String, Set<String>> getAttributes() {
        // Collectors.toMap throws IllegalStateException when two attributes share a name rather
        // than letting one overwrite the other; each value list becomes a set.
        return this.filteredAndSortedCategoricalAttributes.stream()
            .collect(Collectors.toMap(
                CopilotPromptAttributeValues::name,
                attribute -> new HashSet<>(attribute.attributeValues())));
    }

    @Override
    public Set<String> getNumericAttributes() {
        // Throws NullPointerException if a map lacks the name key or maps it to null, since
        // toString is called on the looked-up value.
        return this.numericAttributes.stream()
            .map(map -> map.get(ATTRIBUTE_MAP_ATTR_NAME_KEY).toString())
            .collect(Collectors.toSet());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is compared instead of using instanceof, two different subclasses
        // holding equal data are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractMiningInfo<?> that = (AbstractMiningInfo<?>) o;
        return Objects.equals(entity, that.entity) &&
            Objects.equals(sortedActivities, that.sortedActivities) &&
            Objects.equals(filteredAndSortedCategoricalAttributes, that.filteredAndSortedCategoricalAttributes) &&
            Objects.equals(numericAttributes, that.numericAttributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entity, sortedActivities, filteredAndSortedCategoricalAttributes, numericAttributes);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
            "entity=" + entity +
            ", sortedActivities=" + sortedActivities +
            ", filteredAndSortedCategoricalAttributes=" + filteredAndSortedCategoricalAttributes +
            ", numericAttributes=" + numericAttributes +
            '}';
    }

}
