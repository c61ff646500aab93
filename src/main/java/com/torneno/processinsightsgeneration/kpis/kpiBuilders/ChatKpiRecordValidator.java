/*
 * Checks chosen fields of a ChatKpiRecord against three kinds of reference: enum constant names,
 * fixed literal strings, and the activity, attribute and numeric-attribute names given to the
 * constructor. A builder decides which elements to check for its KPI type, and validate runs those
 * checks and stops at the first failure. Every check treats a null field as invalid. No check
 * changes state, so one instance can validate many records.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiCountOption;
import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiMeasureOption;
import com.torneno.core.expr.portable.cdt.ProcessMiningDurationUnitOption;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class ChatKpiRecordValidator {
    private final Set<String> validActivities;
    private final Map<String, Set<String>> validAttributes;
    private final Set<String> validNumericAttributeNames;

    /**
     * The sets and the map are copied, so later changes to the caller's collections don't change
     * what is accepted. The map copy is shallow, so each attribute's value set is still the
     * caller's own set.
     */
    public ChatKpiRecordValidator(Set<String> validActivities, Map<String, Set<String>> validAttributes, Set<String> validNumericAttributeNames) {
        this.validActivities = new HashSet<>(validActivities);
        this.validAttributes = new HashMap<>(validAttributes);
        this.validNumericAttributeNames = new HashSet<>(validNumericAttributeNames);
    }

    /**
     * Each constant selects one check. The paired names are checked together because each field
     * only makes sense with its partner.
     */
    public enum ChatKpiRecordElements {
        TITLE,
        KPI_TYPE,
        ATTRIBUTE_NAME_AND_ATTRIBUTE_VALUE,
        COUNT_TYPE,
        ACTIVITY_NAME,
        SEQUENCE_TYPE,
        FROM_ACTIVITY_AND_TO_ACTIVITY,
        TARGET_DURATION_VALUE_AND_UNIT,
        COUNT_CASES_BY,
        AGGREGATION,
        NUMERIC_ATTRIBUTE_NAME,
        REASONING
    }

    /**
     * The result is true for an empty set. Elements are checked in the set's iteration order. The
     * switch expression must cover every constant, so adding a constant without adding a case does
     * not compile.
     */
    public boolean validate(ChatKpiRecord chatKpiRecord, Set<ChatKpiRecordElements> chatKpiRecordElements) {
        for (ChatKpiRecordElements chatKpiRecordElement : chatKpiRecordElements) {
            boolean isValid = switch (chatKpiRecordElement) {
                case TITLE -> isTitleValid(chatKpiRecord);
                case KPI_TYPE -> isKpiTypeValid(chatKpiRecord);
                case ATTRIBUTE_NAME_AND_ATTRIBUTE_VALUE -> areAttributeNameAndAttributeValueValid(chatKpiRecord);
                case COUNT_TYPE -> isCountTypeValid(chatKpiRecord);
                case ACTIVITY_NAME -> isActivityNameValid(chatKpiRecord);
                case SEQUENCE_TYPE -> isSequenceTypeValid(chatKpiRecord);
                case FROM_ACTIVITY_AND_TO_ACTIVITY -> areFromActivityAndToActivityValid(chatKpiRecord);
                case TARGET_DURATION_VALUE_AND_UNIT -> areTargetDurationValueAndUnitValid(chatKpiRecord);
                case COUNT_CASES_BY -> isCountCasesByValid(chatKpiRecord);
                case AGGREGATION -> isAggregationValid(chatKpiRecord);
                case NUMERIC_ATTRIBUTE_NAME -> isNumericAttributeNameValid(chatKpiRecord);
                case REASONING -> isReasoningValid(chatKpiRecord);
            };
            if (!isValid) {
                return false;
            }
        }
        return true;
    }

    /**
     * isEmpty rejects only the empty string, so a title made only of spaces passes.
     */
    private boolean isTitleValid(ChatKpiRecord chatKpiRecord) {
        return chatKpiRecord.title() != null && !chatKpiRecord.title().isEmpty();
    }

    private boolean isKpiTypeValid(ChatKpiRecord chatKpiRecord) {
        String kpiType = chatKpiRecord.kpiType();
        if (kpiType == null) {
            return false;
        }
        // isValidEnum needs an exact, case-sensitive constant name. The aggregation and
        // duration-unit checks upper-case their input first.
        return EnumUtils.isValidEnum(KpiTypeFromGenAi.class, kpiType);
    }

    private boolean areAttributeNameAndAttributeValueValid(ChatKpiRecord chatKpiRecord) {
        if (chatKpiRecord.attributeName() == null || chatKpiRecord.attributeValue() == null) {
            return false;
        }
        // The attribute name must be a key in the map, and the value must be in that key's set.
        // For example, with {"Region": {"North"}}, Region/North passes, while Region/South and
        // Country/North fail.
        Set<String> validAttributeValues = validAttributes.get(chatKpiRecord.attributeName());
        if (validAttributeValues == null) {
            return false;
        }
        return validAttributeValues.contains(chatKpiRecord.attributeValue());
    }

    private boolean isCountTypeValid(ChatKpiRecord chatKpiRecord) {
        String countType = chatKpiRecord.countType();
        if (countType == null) {
            return false;
        }
        return EnumUtils.isValidEnum(ProcessMiningCustomKpiCountOption.class, countType);
    }

    private boolean isActivityNameValid(ChatKpiRecord chatKpiRecord) {
        String activityName = chatKpiRecord.activityName();
        if (activityName == null) {
            return false;
        }
        return validActivities.contains(activityName);
    }

    private boolean isSequenceTypeValid(ChatKpiRecord chatKpiRecord) {
        String sequenceType = chatKpiRecord.sequenceType();
        if (sequenceType == null) {
            return false;
        }
        // The match is exact and case-sensitive, so "direct" is rejected.
        return "Direct".equals(sequenceType) || "Indirect".equals(sequenceType);
    }

    private boolean areFromActivityAndToActivityValid(ChatKpiRecord chatKpiRecord) {
        String fromActivity = chatKpiRecord.fromActivity();
        String toActivity = chatKpiRecord.toActivity();
        if (fromActivity == null || toActivity == null) {
            return false;
        }
        // Set.of throws IllegalArgumentException when given duplicate elements. That is why the
        // case where from and to are equal checks a single membership instead. For example,
        // "A"→"A" checks only "A".
        return fromActivity.equals(toActivity) ? validActivities.contains(fromActivity) : validActivities.containsAll(Set.of(fromActivity, toActivity));
    }

    private boolean areTargetDurationValueAndUnitValid(ChatKpiRecord chatKpiRecord) {
        if (chatKpiRecord.targetDurationValue() == null || chatKpiRecord.targetDurationUnit() == null) {
            return false;
        }
        // isNumeric accepts only digit characters. "30" passes, while "-5", "1.5" and "" fail.
        boolean isTargetDurationValueValid = StringUtils.isNumeric(chatKpiRecord.targetDurationValue());
        // The unit is upper-cased, so its case doesn't matter. The value must still be given as
        // digits only.
        boolean isTargetDurationUnitValid = EnumUtils.isValidEnum(ProcessMiningDurationUnitOption.class, chatKpiRecord.targetDurationUnit().toUpperCase());
        return isTargetDurationValueValid && isTargetDurationUnitValid;
    }

    private boolean isCountCasesByValid(ChatKpiRecord chatKpiRecord) {
        String countCasesBy = chatKpiRecord.countCasesBy();
        if (countCasesBy == null) {
            return false;
        }
        // The match is exact and case-sensitive, like the sequence-type check.
        return "Fulfillment".equals(countCasesBy) || "Violation".equals(countCasesBy);
    }

    private boolean isAggregationValid(ChatKpiRecord chatKpiRecord) {
        String aggregation = chatKpiRecord.aggregation();
        if (aggregation == null) {
            return false;
        }
        // The upper-casing here matches the valueOf call in AggregationKpiBuilder, so an
        // aggregation that passes this check converts there without an exception.
        return EnumUtils.isValidEnum(ProcessMiningCustomKpiMeasureOption.class, aggregation.toUpperCase());
    }

    private boolean isNumericAttributeNameValid(ChatKpiRecord chatKpiRecord) {
        String numericAttributeName = chatKpiRecord.numericAttributeName();
        if (numericAttributeName == null) {
            return false;
        }
        return validNumericAttributeNames.contains(numericAttributeName);
    }

    private boolean isReasoningValid(ChatKpiRecord chatKpiRecord) {
        return chatKpiRecord.reasoning() != null && !chatKpiRecord.reasoning().isEmpty();
    }
}
