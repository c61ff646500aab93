/*
 * Exposes activity names, categorical attribute values by attribute name, and numeric attribute
 * names; each defaults to an empty immutable collection.
 */
package com.torneno.processinsightsgeneration.actions;

import java.util.Map;
import java.util.Set;

public interface ActivityAttributesDto {
    default Set<String> getActivities() {
        return Set.of();
    }

    default Map<String, Set<String>> getAttributes() {
        return Map.of();
    }

    default Set<String> getNumericAttributes() {
        return Set.of();
    }
}
