/*
 * Holds one KPI suggestion as plain strings. Each builder reads only the fields its KPI type
 * needs, so the other fields may be null, and ChatKpiRecordValidator checks the needed ones first.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

public record ChatKpiRecord(
        String title,
        String kpiType,
        String attributeName,
        String attributeValue,
        String countType,
        String activityName,
        String sequenceType,
        String fromActivity,
        String toActivity,
        String targetDurationValue,
        String targetDurationUnit,
        String countCasesBy,
        String aggregation,
        String numericAttributeName,
        String reasoning) {
}
