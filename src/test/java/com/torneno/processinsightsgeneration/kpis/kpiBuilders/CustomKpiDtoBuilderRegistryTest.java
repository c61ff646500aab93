/*
 * Runs each KPI type through CustomKpiDtoBuilderRegistry from start to end. The registry maps the
 * record's kpiType text to a KpiTypeFromGenAi and returns the builder registered for that type.
 * That builder then both validates the record and builds the DTO, which is compared through its
 * toString form. The tests also cover types with no builder, a registry given a duplicate builder,
 * and SuggestedKpisValidationAction dropping records the registry cannot handle. Records come from
 * ChatKpiRecordValidatorTest.record, so its defaults fix the expected strings.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidatorTest.VALIDATOR;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidatorTest.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.processinsightsgeneration.actions.ActivityAttributesDto;
import com.torneno.processinsightsgeneration.kpis.actions.SuggestedKpisValidationAction;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CustomKpiDtoBuilderRegistryTest {
    /**
     * These four builders cover all ten display types in the table below. The constructor rejects
     * two SlaKpiBuilder instances, as the last test shows.
     */
    private static final CustomKpiDtoBuilderRegistry REGISTRY = new CustomKpiDtoBuilderRegistry(List.of(
            new AggregationKpiBuilder(), new CountKpiBuilder(), new DurationKpiBuilder(), new SlaKpiBuilder()));
    /**
     * Count and SLA types are expected to offer absolute and percentage display; duration and
     * aggregation types offer only absolute.
     */
    private static final String COUNTS = "[ABSOLUTE, PERCENTAGE]";
    /**
     * This is the start of an SLA kpiType dump. Duration 2.0 DAYS comes from the default
     * targetDurationValue 2 and targetDurationUnit days. isViolation is false because the default
     * countCasesBy is Fulfillment. Each row appends its own slaConfig and the closing brace.
     */
    private static final String SLA = "{duration=2.0, durationUnits=DAYS, isViolation=false, slaConfig=";
    /**
     * This is the start of a duration kpiType dump. measureOption MEDIAN comes from the default
     * aggregation median, and unitOption is expected to be null.
     */
    private static final String DURATION = "{measureOption=MEDIAN, unitOption=null, durationConfig=";

    /**
     * The columns are the kpiType text, the expected display types, one field that type requires,
     * and the expected kpiType dump. Pipes delimit the cells so that the commas inside the dumps
     * stay in one cell. Count Sequences reads the default Indirect sequenceType as direct=false,
     * while Sequence Duration is expected with direct=true for the same record.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "Count Attributes | " + COUNTS + " | attributeValue"
                    + " | {countOption=CASE, countConfigs=[{attributeCategory=Region, attributeValue=EU}]}",
            "Count Activities | " + COUNTS + " | countType | {countOption=EVENT, countConfigs=[{activity=Approve order}]}",
            "Count Sequences | " + COUNTS + " | sequenceType"
                    + " | {countOption=EVENT, countConfigs=[{direct=false, fromActivity=Check credit, toActivity=Approve order}]}",
            "SLA Case Duration Count | " + COUNTS + " | countCasesBy | " + SLA + "{}}",
            "SLA Activity Duration Count | " + COUNTS + " | activityName | " + SLA + "{activity=Approve order}}",
            "SLA Sequence Duration Count | " + COUNTS + " | toActivity | "
                    + SLA + "{fromActivity=Check credit, toActivity=Approve order}}",
            "Case Duration | [ABSOLUTE] | aggregation | " + DURATION + "{}}",
            "Activity Duration | [ABSOLUTE] | activityName | " + DURATION + "{activity=Approve order}}",
            "Sequence Duration | [ABSOLUTE] | fromActivity | "
                    + DURATION + "{direct=true, fromActivity=Check credit, toActivity=Approve order}}",
            "Aggregation | [ABSOLUTE] | numericAttributeName | {measureOption=MEDIAN, statisticConfig={attributeCategory=Order value}}"})
    void eachTypeIsCheckedAndBuiltByItsBuilder(String type, String displayType, String requiredField, String kpiType) {
        ChatKpiRecord chatKpiRecord = record(type, null, null);
        KpiTypeFromGenAi kpiTypeFromGenAi = REGISTRY.getKpiTypeFromGenAi(chatKpiRecord);
        CustomKpiDtoBuilder builder = REGISTRY.getCustomKpiDtoBuilder(kpiTypeFromGenAi);
        assertTrue(builder.isChatKpiRecordValid(chatKpiRecord, kpiTypeFromGenAi, VALIDATOR));
        // Setting the listed field to null must fail the builder's own check, which shows that
        // each builder validates that field for its type.
        assertFalse(builder.isChatKpiRecordValid(record(type, requiredField, null), kpiTypeFromGenAi, VALIDATOR));
        // name comes from title T and description comes from reasoning R; isPinned is expected to
        // be true for every type.
        assertEquals("{name=T, description=R, displayType=" + displayType + ", kpiType=" + kpiType + ", isPinned=true}",
                build(chatKpiRecord).toString());
    }

    @Test
    void slaCountsViolationsOnlyWhenAskedTo() {
        // countCasesBy Violation sets isViolation to true, where the default Fulfillment leaves it
        // false.
        ImmutableDictionary kpi = build(record("SLA Case Duration Count", "countCasesBy", "Violation"));
        assertEquals("{duration=2.0, durationUnits=DAYS, isViolation=true, slaConfig={}}", kpi.get("kpiType").toString());
    }

    @Test
    void unknownTypeHasNoBuilderAndIsDropped() {
        // Matching is on the display text: the enum-style name and a lowercase form are not
        // mapped, and a null type gives null rather than an exception.
        for (String type : new String[] {"Count Everything", "COUNT_ACTIVITIES", "count activities", null}) {
            assertNull(REGISTRY.getKpiTypeFromGenAi(record(type, null, null)), type);
        }
        assertNull(REGISTRY.getCustomKpiDtoBuilder(null));
        // A registry with no builder for a type returns null for that type instead of failing.
        assertNull(new CustomKpiDtoBuilderRegistry(List.of(new CountKpiBuilder()))
                .getCustomKpiDtoBuilder(KpiTypeFromGenAi.CASE_DURATION));
        assertThrows(IllegalArgumentException.class,
                () -> new CustomKpiDtoBuilderRegistry(List.of(new SlaKpiBuilder(), new SlaKpiBuilder())));

        // The action gets null as its second argument and an empty anonymous
        // ActivityAttributesDto. Record A is dropped for its unknown type, while B is kept even
        // with aggregation Max.
        List<ChatKpiRecord> kept = new SuggestedKpisValidationAction(REGISTRY, null).validate(
                "[{\"title\": \"A\", \"kpiType\": \"Count Everything\", \"reasoning\": \"R\"},"
                        + " {\"title\": \"B\", \"kpiType\": \"Case Duration\", \"aggregation\": \"Max\", \"reasoning\": \"R\"}]",
                new ActivityAttributesDto() { });
        assertEquals(List.of("B"), kept.stream().map(ChatKpiRecord::title).toList());
    }

    private static ImmutableDictionary build(ChatKpiRecord chatKpiRecord) {
        KpiTypeFromGenAi kpiTypeFromGenAi = REGISTRY.getKpiTypeFromGenAi(chatKpiRecord);
        // toValue().getValue() unwraps the built DTO into the ImmutableDictionary whose toString
        // the tests compare.
        return (ImmutableDictionary) REGISTRY.getCustomKpiDtoBuilder(kpiTypeFromGenAi)
                .buildProcessMiningCustomKpiDto(chatKpiRecord, kpiTypeFromGenAi).toValue().getValue();
    }
}
