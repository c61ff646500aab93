package com.torneno.processinsightsgeneration.service;

/**
 * Mining Suggestion with its data made available through standard getters.
 */
public interface MiningSuggestion {
    String getSuggestionsJson();
    /**
     * Boxed Long, so an implementation can return null.
     */
    Long getCreatedTime();
}
