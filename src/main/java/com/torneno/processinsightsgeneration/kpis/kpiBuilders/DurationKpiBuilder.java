/*
 * Turns a KPI record of one of three duration kinds (case, activity, sequence) into a pinned
 * custom KPI DTO that measures duration. Two static maps share the same three keys. One map gives
 * the extra record fields each kind must pass validation on. The other builds that kind's duration
 * config. getKpiTypes exposes the key set, and isChatKpiRecordValid checks the fields that
 * buildProcessMiningCustomKpiDto later reads, such as the aggregation it parses into an enum.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiDisplayType;
import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiMeasureOption;
import com.torneno.type.cdt.value.ProcessMiningActivityDurationKpiDto;
import com.torneno.type.cdt.value.ProcessMiningCustomKpiDto;
import com.torneno.type.cdt.value.ProcessMiningDurationKpiDto;
import com.torneno.type.cdt.value.ProcessMiningProcessDurationKpiDto;
import com.torneno.type.cdt.value.ProcessMiningSequenceDurationKpiDto;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class DurationKpiBuilder implements CustomKpiDtoBuilder {
  /**
   * Its key set defines the kinds this builder handles. Each value turns a record into the
   * kind-specific config object. CASE_DURATION ignores the record and yields an empty
   * process-duration config.
   */
  private static final Map<KpiTypeFromGenAi, Function<ChatKpiRecord, Object>> kpiTypeToDurationConfigSupplierMap = Map.of(
      KpiTypeFromGenAi.CASE_DURATION, chatKpiRecord -> buildProcessMiningProcessDurationKpiDto(),
      KpiTypeFromGenAi.ACTIVITY_DURATION, DurationKpiBuilder::buildActivityDurationKpiDto,
      KpiTypeFromGenAi.SEQUENCE_DURATION, DurationKpiBuilder::buildSequenceDurationKpiDto);

  /**
   * Holds only the per-kind extras. The fields common to every kind are added in
   * isChatKpiRecordValid, so CASE_DURATION maps to an empty set.
   */
  private static final Map<KpiTypeFromGenAi, Set<ChatKpiRecordValidator.ChatKpiRecordElements>> kpiTypeToChatKpiRecordElementsToValidate = Map.of(
      KpiTypeFromGenAi.CASE_DURATION, Set.of(),
      KpiTypeFromGenAi.ACTIVITY_DURATION, Set.of(ChatKpiRecordValidator.ChatKpiRecordElements.ACTIVITY_NAME),
      KpiTypeFromGenAi.SEQUENCE_DURATION, Set.of(ChatKpiRecordValidator.ChatKpiRecordElements.FROM_ACTIVITY_AND_TO_ACTIVITY)
  );

  @Override
  public Set<KpiTypeFromGenAi> getKpiTypes() {
    // The supported kinds are exactly this map's three keys. The validation map must keep the same
    // keys, or lookups in the other methods return null.
    return kpiTypeToDurationConfigSupplierMap.keySet();
  }

  @Override
  public boolean isChatKpiRecordValid(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi, ChatKpiRecordValidator chatKpiRecordValidator) {
    // A fresh mutable set is needed because the per-kind sets from Set.of cannot be modified. For
    // ACTIVITY_DURATION the final set is TITLE, REASONING, AGGREGATION and ACTIVITY_NAME.
    Set<ChatKpiRecordValidator.ChatKpiRecordElements> chatKpiRecordElementsToValidate = new HashSet<>();
    chatKpiRecordElementsToValidate.add(ChatKpiRecordValidator.ChatKpiRecordElements.TITLE);
    chatKpiRecordElementsToValidate.add(ChatKpiRecordValidator.ChatKpiRecordElements.REASONING);
    chatKpiRecordElementsToValidate.add(ChatKpiRecordValidator.ChatKpiRecordElements.AGGREGATION);
    // The kind must be one of getKpiTypes(). Otherwise get returns null and addAll throws
    // NullPointerException.
    chatKpiRecordElementsToValidate.addAll(kpiTypeToChatKpiRecordElementsToValidate.get(kpiTypeFromGenAi));
    return chatKpiRecordValidator.validate(chatKpiRecord, chatKpiRecordElementsToValidate);
  }

  @Override
  public ProcessMiningCustomKpiDto buildProcessMiningCustomKpiDto(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi) {
    ProcessMiningCustomKpiDto customKpiDto = new ProcessMiningCustomKpiDto();
    customKpiDto.setName(chatKpiRecord.title());
    customKpiDto.setDescription(chatKpiRecord.reasoning());
    customKpiDto.setDisplayType(List.of(ProcessMiningCustomKpiDisplayType.ABSOLUTE));
    customKpiDto.setIsPinned(true);
    ProcessMiningDurationKpiDto processMiningDurationKpiDto = new ProcessMiningDurationKpiDto();
    // The aggregation text is upper-cased before the enum lookup, so lower-case text from the
    // record still matches a constant name. valueOf throws IllegalArgumentException when no
    // constant matches.
    processMiningDurationKpiDto.setMeasureOption(ProcessMiningCustomKpiMeasureOption.valueOf(chatKpiRecord.aggregation().toUpperCase()));
    processMiningDurationKpiDto.setUnitOption(null);
    // The supplier is chosen by kind and returns Object, because each kind yields a different
    // config class stored in the same field.
    Function<ChatKpiRecord, Object> chatKpiRecordObjectFunction = kpiTypeToDurationConfigSupplierMap.get(kpiTypeFromGenAi);
    Object durationConfig = chatKpiRecordObjectFunction.apply(chatKpiRecord);
    processMiningDurationKpiDto.setDurationConfig(durationConfig);
    customKpiDto.setKpiType(processMiningDurationKpiDto);
    return customKpiDto;
  }

  private static ProcessMiningProcessDurationKpiDto buildProcessMiningProcessDurationKpiDto() {
    return new ProcessMiningProcessDurationKpiDto();
  }

  private static ProcessMiningActivityDurationKpiDto buildActivityDurationKpiDto(ChatKpiRecord chatKpiRecord) {
    ProcessMiningActivityDurationKpiDto activityDurationKpiDto = new ProcessMiningActivityDurationKpiDto();
    activityDurationKpiDto.setActivity(chatKpiRecord.activityName());
    return activityDurationKpiDto;
  }

  private static ProcessMiningSequenceDurationKpiDto buildSequenceDurationKpiDto(ChatKpiRecord chatKpiRecord) {
    ProcessMiningSequenceDurationKpiDto sequenceDurationKpiDto = new ProcessMiningSequenceDurationKpiDto();
    // Sequence duration configs built here are always marked direct. Only the two activity names
    // come from the record.
    sequenceDurationKpiDto.setDirect(Boolean.TRUE);
    sequenceDurationKpiDto.setFromActivity(chatKpiRecord.fromActivity());
    sequenceDurationKpiDto.setToActivity(chatKpiRecord.toActivity());
    return sequenceDurationKpiDto;
  }
}
