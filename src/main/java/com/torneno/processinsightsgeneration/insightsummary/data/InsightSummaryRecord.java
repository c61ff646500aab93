/*
 * Parsed form of the generated reply, holding only the summary text.
 */
package com.torneno.processinsightsgeneration.insightsummary.data;

public record InsightSummaryRecord(String summary) {}
