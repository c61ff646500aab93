/*
 * Tests ChatKpiRecordValidator one element at a time. A shared validator knows two activities, one
 * categorical attribute Region with values EU and US, and one numeric attribute Order value. A
 * helper builds a record that passes every check, with at most one field overridden. The record is
 * built as a Gson JsonObject and then deserialized into ChatKpiRecord, so each field the validator
 * reads must match a JSON key. The registry test reuses the validator and the helper through
 * static imports.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ChatKpiRecordValidatorTest {
    /**
     * Static and package-visible so CustomKpiDtoBuilderRegistryTest can import it. The activity,
     * attribute and value sets here must stay in step with the defaults in record, or the record
     * that is meant to pass everything will fail.
     */
    static final ChatKpiRecordValidator VALIDATOR = new ChatKpiRecordValidator(
            Set.of("Check credit", "Approve order"), Map.of("Region", Set.of("EU", "US")), Set.of("Order value"));

    /** A record that passes every check, with one field changed. */
    static ChatKpiRecord record(String kpiType, String field, String value) {
        JsonObject json = new JsonObject();
        // The defaults are chosen so every element passes: both activities are known, Region=EU is
        // a listed pair, and Order value is the numeric attribute. Entry order does not matter,
        // since each entry becomes its own property.
        Map.ofEntries(Map.entry("title", "T"), Map.entry("attributeName", "Region"), Map.entry("attributeValue", "EU"),
                Map.entry("countType", "EVENT"), Map.entry("activityName", "Approve order"),
                Map.entry("sequenceType", "Indirect"), Map.entry("fromActivity", "Check credit"),
                Map.entry("toActivity", "Approve order"), Map.entry("targetDurationValue", "2"),
                Map.entry("targetDurationUnit", "days"), Map.entry("countCasesBy", "Fulfillment"),
                Map.entry("aggregation", "median"), Map.entry("numericAttributeName", "Order value"),
                Map.entry("reasoning", "R")).forEach(json::addProperty);
        json.addProperty("kpiType", kpiType);
        // A null field leaves the defaults as they are. A field given with a null value replaces
        // the default with JSON null, which is how the rows with an empty value in the
        // parameterized test are built.
        if (field != null) {
            json.addProperty(field, value);
        }
        return new Gson().fromJson(json, ChatKpiRecord.class);
    }

    @Test
    void aRecordPassingEveryCheckIsValid() {
        // The KPI_TYPE check accepts the enum-style name COUNT_ACTIVITIES, although the registry
        // test shows that getKpiTypeFromGenAi does not map that text to a type.
        assertTrue(VALIDATOR.validate(record("COUNT_ACTIVITIES", null, null), EnumSet.allOf(ChatKpiRecordElements.class)));
    }

    /**
     * Each row gives the element, the field to override, the new value and the expected result. An
     * empty CSV cell gives null, while '' gives an empty string. COUNT_TYPE accepts CASE but not
     * Case, SEQUENCE_TYPE accepts Direct but not direct, and a from activity equal to the to
     * activity still passes.
     */
    @ParameterizedTest
    @CsvSource({
            "TITLE, title, ,  false", "TITLE, title, '', false",
            "KPI_TYPE, kpiType, Count Everything, false", "KPI_TYPE, kpiType, , false",
            "ATTRIBUTE_NAME_AND_ATTRIBUTE_VALUE, attributeName, Channel, false",
            "ATTRIBUTE_NAME_AND_ATTRIBUTE_VALUE, attributeValue, Asia, false",
            "ATTRIBUTE_NAME_AND_ATTRIBUTE_VALUE, attributeValue, , false",
            "COUNT_TYPE, countType, CASE, true", "COUNT_TYPE, countType, Case, false",
            "ACTIVITY_NAME, activityName, Refund order, false", "ACTIVITY_NAME, activityName, , false",
            "SEQUENCE_TYPE, sequenceType, Direct, true", "SEQUENCE_TYPE, sequenceType, direct, false",
            "FROM_ACTIVITY_AND_TO_ACTIVITY, fromActivity, Approve order, true",
            "FROM_ACTIVITY_AND_TO_ACTIVITY, fromActivity, Refund order, false",
            "FROM_ACTIVITY_AND_TO_ACTIVITY, toActivity, Refund order, false",
            "TARGET_DURATION_VALUE_AND_UNIT, targetDurationValue, two, false",
            "TARGET_DURATION_VALUE_AND_UNIT, targetDurationUnit, Fortnights, false",
            "TARGET_DURATION_VALUE_AND_UNIT, targetDurationUnit, , false",
            "COUNT_CASES_BY, countCasesBy, Violation, true", "COUNT_CASES_BY, countCasesBy, Breach, false",
            "AGGREGATION, aggregation, SUM, true", "AGGREGATION, aggregation, Mean, false",
            "NUMERIC_ATTRIBUTE_NAME, numericAttributeName, Region, false",
            "REASONING, reasoning, '', false"})
    void eachElementChecksItsFields(ChatKpiRecordElements element, String field, String value, boolean valid) {
        // Only the named element is checked, so a row's result depends only on its own field.
        assertEquals(valid, VALIDATOR.validate(record("COUNT_ACTIVITIES", field, value), Set.of(element)));
    }
}
