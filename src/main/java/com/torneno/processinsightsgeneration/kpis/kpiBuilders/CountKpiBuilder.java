/*
 * Builds custom KPIs for three KPI types: attribute counts, activity counts and sequence counts.
 * Two maps keyed by type drive the work. One map lists the record elements to validate beyond
 * title and reasoning. The other gives the static method that builds the type-specific count DTO.
 * A type missing from these maps makes the lookups return null and the calls fail, so the registry
 * should only send the types returned by getKpiTypes. Every result is pinned and shown as both an
 * absolute value and a percentage.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiCountOption;
import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiDisplayType;
import com.torneno.type.cdt.value.ProcessMiningActivityCountKpiDto;
import com.torneno.type.cdt.value.ProcessMiningAttributeCountKpiDto;
import com.torneno.type.cdt.value.ProcessMiningCountKpiDto;
import com.torneno.type.cdt.value.ProcessMiningCustomKpiDto;
import com.torneno.type.cdt.value.ProcessMiningSequenceCountKpiDto;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.ACTIVITY_NAME;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.ATTRIBUTE_NAME_AND_ATTRIBUTE_VALUE;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.COUNT_TYPE;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.FROM_ACTIVITY_AND_TO_ACTIVITY;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.REASONING;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.SEQUENCE_TYPE;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.TITLE;

public final class CountKpiBuilder implements CustomKpiDtoBuilder {
    /**
     * Map.of is immutable, and its keys also decide which types this builder reports. A new type
     * needs an entry here and in the validation map below.
     */
    Map<KpiTypeFromGenAi, Function<ChatKpiRecord, Object>> kpiTypeToKpiTypeDtoSupplierMap = Map.of(
            KpiTypeFromGenAi.COUNT_ATTRIBUTES, CountKpiBuilder::buildAttributesCountKpiDto,
            KpiTypeFromGenAi.COUNT_ACTIVITIES, CountKpiBuilder::buildActivitiesCountKpiDto,
            KpiTypeFromGenAi.COUNT_SEQUENCES, CountKpiBuilder::buildSequencesCountKpiDto);

    /**
     * Title and reasoning are added to each of these sets in isChatKpiRecordValid, so they are not
     * repeated here.
     */
    Map<KpiTypeFromGenAi, Set<ChatKpiRecordValidator.ChatKpiRecordElements>> kpiTypeToChatKpiRecordElementsToValidate = Map.of(
            KpiTypeFromGenAi.COUNT_ATTRIBUTES, Set.of(ATTRIBUTE_NAME_AND_ATTRIBUTE_VALUE),
            KpiTypeFromGenAi.COUNT_ACTIVITIES, Set.of(COUNT_TYPE, ACTIVITY_NAME),
            KpiTypeFromGenAi.COUNT_SEQUENCES, Set.of(COUNT_TYPE, SEQUENCE_TYPE, FROM_ACTIVITY_AND_TO_ACTIVITY));

    @Override
    public Set<KpiTypeFromGenAi> getKpiTypes() {
        // The key set of the immutable map, so the registry registers this builder for these three
        // types.
        return kpiTypeToKpiTypeDtoSupplierMap.keySet();
    }

    @Override
    public boolean isChatKpiRecordValid(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi, ChatKpiRecordValidator chatKpiRecordValidator) {
        Set<ChatKpiRecordValidator.ChatKpiRecordElements> chatKpiRecordElementsToValidate = new HashSet<>();
        chatKpiRecordElementsToValidate.add(TITLE);
        chatKpiRecordElementsToValidate.add(REASONING);
        // For a type not in the map, get returns null and addAll throws NullPointerException.
        chatKpiRecordElementsToValidate.addAll(kpiTypeToChatKpiRecordElementsToValidate.get(kpiTypeFromGenAi));
        return chatKpiRecordValidator.validate(chatKpiRecord, chatKpiRecordElementsToValidate);
    }

    @Override
    public ProcessMiningCustomKpiDto buildProcessMiningCustomKpiDto(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi) {
        ProcessMiningCustomKpiDto customKpiDto = new ProcessMiningCustomKpiDto();
        customKpiDto.setName(chatKpiRecord.title());
        customKpiDto.setDescription(chatKpiRecord.reasoning());
        // Two display types are set, compared with only absolute for aggregation KPIs.
        customKpiDto.setDisplayType(List.of(ProcessMiningCustomKpiDisplayType.ABSOLUTE, ProcessMiningCustomKpiDisplayType.PERCENTAGE));
        // The value type is Object so that one map can hold builders for the different
        // type-specific DTOs. For a type not in the map, the lookup is null and apply throws.
        Function<ChatKpiRecord, Object> chatKpiRecordObjectFunction = kpiTypeToKpiTypeDtoSupplierMap.get(kpiTypeFromGenAi);
        customKpiDto.setKpiType(chatKpiRecordObjectFunction.apply(chatKpiRecord));
        customKpiDto.setIsPinned(true);
        return customKpiDto;
    }

    private static ProcessMiningCountKpiDto buildAttributesCountKpiDto(ChatKpiRecord chatKpiRecord) {
        ProcessMiningCountKpiDto processMiningCountKpiDto = new ProcessMiningCountKpiDto();
        // Attribute counts always count cases. The record's countType is not read, and it is not
        // validated for this type.
        processMiningCountKpiDto.setCountOption(ProcessMiningCustomKpiCountOption.CASE);
        ProcessMiningAttributeCountKpiDto attributeCountKpiDto = new ProcessMiningAttributeCountKpiDto();
        attributeCountKpiDto.setAttributeCategory(chatKpiRecord.attributeName());
        attributeCountKpiDto.setAttributeValue(chatKpiRecord.attributeValue());
        // The count configs are a one-element list holding the single attribute condition.
        processMiningCountKpiDto.setCountConfigs(List.of(attributeCountKpiDto));
        return processMiningCountKpiDto;
    }

    private static ProcessMiningCountKpiDto buildActivitiesCountKpiDto(ChatKpiRecord chatKpiRecord) {
        ProcessMiningCountKpiDto processMiningCountKpiDto = new ProcessMiningCountKpiDto();
        // The count option comes from the record's countType through fromValue. For this type the
        // COUNT_TYPE check runs before building.
        processMiningCountKpiDto.setCountOption(ProcessMiningCustomKpiCountOption.fromValue(chatKpiRecord.countType()));
        ProcessMiningActivityCountKpiDto activityCountKpiDto = new ProcessMiningActivityCountKpiDto();
        activityCountKpiDto.setActivity(chatKpiRecord.activityName());
        processMiningCountKpiDto.setCountConfigs(List.of(activityCountKpiDto));
        return processMiningCountKpiDto;
    }

    private static ProcessMiningCountKpiDto buildSequencesCountKpiDto(ChatKpiRecord chatKpiRecord) {
        ProcessMiningCountKpiDto processMiningCountKpiDto = new ProcessMiningCountKpiDto();
        processMiningCountKpiDto.setCountOption(ProcessMiningCustomKpiCountOption.fromValue(chatKpiRecord.countType()));
        ProcessMiningSequenceCountKpiDto sequenceCountKpiDto = new ProcessMiningSequenceCountKpiDto();
        // Any sequenceType other than exactly "Direct" gives an indirect sequence. Validation only
        // lets "Direct" or "Indirect" through.
        sequenceCountKpiDto.setDirect("Direct".equals(chatKpiRecord.sequenceType()));
        sequenceCountKpiDto.setFromActivity(chatKpiRecord.fromActivity());
        sequenceCountKpiDto.setToActivity(chatKpiRecord.toActivity());
        processMiningCountKpiDto.setCountConfigs(List.of(sequenceCountKpiDto));
        return processMiningCountKpiDto;
    }
}
