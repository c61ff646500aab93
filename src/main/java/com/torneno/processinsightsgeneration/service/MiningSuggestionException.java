/*
 * Checked exception declared by the mining suggestion data manager; all constructors chain to the
 * message-and-cause one, and the wrapping one needs a non-null cause.
 */
package com.torneno.processinsightsgeneration.service;

public class MiningSuggestionException extends Exception {

    public MiningSuggestionException() {
        this(null, null);
    }

    public MiningSuggestionException(String message) {
        this(message, null);
    }

    public MiningSuggestionException(Exception e) {
        this(e.getMessage(), e);
    }

    public MiningSuggestionException(String message, Exception e) {
        super(message, e);
    }
}
