package com.torneno.processinsightsgeneration.service;

/**
 * Data manager for generated Mining Suggestions.
 *
 * @param <T> MiningSuggestion type to be handled by the manager
 */
public interface MiningSuggestionDataManager<T extends MiningSuggestion> {

    /**
     * Retrieves the Mining Suggestions for the given Entity ID.
     *
     * @param entityId entity ID to retrieve the Mining Suggestions by
     * @return the Mining Suggestions for the given entity
     */
    T getMiningSuggestionByParentId(Long entityId) throws MiningSuggestionException;

    /**
     * Saves provided Mining Suggestion to the data storage.
     *
     * @param miningSuggestion suggestion to save
     * @return ID of the saved Mining Suggestions
     */
    Long saveMiningSuggestion(T miningSuggestion) throws MiningSuggestionException;

    /**
     * Deletes Mining Suggestion by given Entity ID.
     *
     * @param entityId entity ID to delete the mining suggestion for
     */
    void deleteMiningSuggestionByParentId(Long entityId) throws MiningSuggestionException;
}
