/*
 * Turns a KPI record of one of three SLA kinds (case, activity, sequence duration counts) into a
 * pinned custom KPI DTO that counts cases against a target duration. Two static maps share the
 * same three keys. One adds the per-kind fields to validate, and the other builds the per-kind SLA
 * config. isChatKpiRecordValid covers the target duration, unit and count-by fields that
 * buildProcessMiningCustomKpiDto parses and compares. getKpiTypes exposes the keys so each kind is
 * routed to this builder.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiDisplayType;
import com.torneno.core.expr.portable.cdt.ProcessMiningDurationUnitOption;
import com.torneno.type.cdt.value.ProcessMiningActivitySlaKpiDto;
import com.torneno.type.cdt.value.ProcessMiningCaseDurationSlaKpiDto;
import com.torneno.type.cdt.value.ProcessMiningCustomKpiDto;
import com.torneno.type.cdt.value.ProcessMiningSequenceSlaKpiDto;
import com.torneno.type.cdt.value.ProcessMiningSlaKpiDto;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class SlaKpiBuilder implements CustomKpiDtoBuilder {
  /**
   * Its key set defines the handled kinds. The case-duration entry ignores the record and yields
   * an empty config, while the other two copy activity names from it.
   */
  private static final Map<KpiTypeFromGenAi, Function<ChatKpiRecord, Object>> kpiTypeToSlaConfigSupplierMap = Map.of(
      KpiTypeFromGenAi.SLA_CASE_DURATION_COUNT, chatKpiRecord -> buildProcessMiningCaseDurationSlaKpiDto(),
      KpiTypeFromGenAi.SLA_ACTIVITY_DURATION_COUNT, SlaKpiBuilder::buildProcessMiningActivitySlaKpiDto,
      KpiTypeFromGenAi.SLA_SEQUENCE_DURATION_COUNT, SlaKpiBuilder::buildProcessMiningSequenceSlaKpiDto);

  /**
   * Holds only the per-kind extras. Every kind also gets the four common elements added in
   * isChatKpiRecordValid.
   */
  private static final Map<KpiTypeFromGenAi, Set<ChatKpiRecordValidator.ChatKpiRecordElements>> kpiTypeToChatKpiRecordElementsToValidate = Map.of(
      KpiTypeFromGenAi.SLA_CASE_DURATION_COUNT, Collections.emptySet(),
      KpiTypeFromGenAi.SLA_ACTIVITY_DURATION_COUNT, Set.of(ChatKpiRecordValidator.ChatKpiRecordElements.ACTIVITY_NAME),
      KpiTypeFromGenAi.SLA_SEQUENCE_DURATION_COUNT, Set.of(ChatKpiRecordValidator.ChatKpiRecordElements.FROM_ACTIVITY_AND_TO_ACTIVITY)
  );

  @Override
  public Set<KpiTypeFromGenAi> getKpiTypes() {
    // Returns exactly the three SLA kinds. Any kind outside them makes the map lookups in the
    // other methods return null.
    return kpiTypeToSlaConfigSupplierMap.keySet();
  }

  @Override
  public boolean isChatKpiRecordValid(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi, ChatKpiRecordValidator chatKpiRecordValidator) {
    // For SLA_SEQUENCE_DURATION_COUNT the set ends as TITLE, REASONING,
    // TARGET_DURATION_VALUE_AND_UNIT, COUNT_CASES_BY and FROM_ACTIVITY_AND_TO_ACTIVITY. A kind
    // outside the map makes addAll throw NullPointerException.
    Set<ChatKpiRecordValidator.ChatKpiRecordElements> chatKpiRecordElementsToValidate = new HashSet<>();
    chatKpiRecordElementsToValidate.add(ChatKpiRecordValidator.ChatKpiRecordElements.TITLE);
    chatKpiRecordElementsToValidate.add(ChatKpiRecordValidator.ChatKpiRecordElements.REASONING);
    chatKpiRecordElementsToValidate.add(ChatKpiRecordValidator.ChatKpiRecordElements.TARGET_DURATION_VALUE_AND_UNIT);
    chatKpiRecordElementsToValidate.add(ChatKpiRecordValidator.ChatKpiRecordElements.COUNT_CASES_BY);
    chatKpiRecordElementsToValidate.addAll(kpiTypeToChatKpiRecordElementsToValidate.get(kpiTypeFromGenAi));
    return chatKpiRecordValidator.validate(chatKpiRecord, chatKpiRecordElementsToValidate);
  }

  @Override
  public ProcessMiningCustomKpiDto buildProcessMiningCustomKpiDto(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi) {
    ProcessMiningCustomKpiDto customKpiDto = new ProcessMiningCustomKpiDto();
    customKpiDto.setName(chatKpiRecord.title());
    customKpiDto.setDescription(chatKpiRecord.reasoning());
    // Unlike duration KPIs, SLA counts are shown both as an absolute count and as a percentage.
    customKpiDto.setDisplayType(List.of(ProcessMiningCustomKpiDisplayType.ABSOLUTE, ProcessMiningCustomKpiDisplayType.PERCENTAGE));
    customKpiDto.setIsPinned(true);
    ProcessMiningSlaKpiDto processMiningSlaKpiDto = new ProcessMiningSlaKpiDto();
    processMiningSlaKpiDto.setDuration(Double.valueOf(chatKpiRecord.targetDurationValue()));
    // The unit is upper-cased to match an enum constant name. valueOf throws
    // IllegalArgumentException when none matches.
    processMiningSlaKpiDto.setDurationUnits(ProcessMiningDurationUnitOption.valueOf(chatKpiRecord.targetDurationUnit().toUpperCase()));
    // A violation count is set only for the exact, case-sensitive text "Violation". Any other
    // value, including null, gives false.
    processMiningSlaKpiDto.setIsViolation("Violation".equals(chatKpiRecord.countCasesBy()));
    // Picks the config builder by kind. The result is typed Object because each SLA kind stores a
    // different config class.
    Function<ChatKpiRecord, Object> chatKpiRecordObjectFunction = kpiTypeToSlaConfigSupplierMap.get(kpiTypeFromGenAi);
    Object slaConfig = chatKpiRecordObjectFunction.apply(chatKpiRecord);
    processMiningSlaKpiDto.setSlaConfig(slaConfig);
    customKpiDto.setKpiType(processMiningSlaKpiDto);
    return customKpiDto;
  }

  private static ProcessMiningCaseDurationSlaKpiDto buildProcessMiningCaseDurationSlaKpiDto() {
    return new ProcessMiningCaseDurationSlaKpiDto();
  }

  /**
   * Unlike the duration sequence config, no direct flag is set here. Only the from and to activity
   * names are copied from the record.
   */
  private static ProcessMiningSequenceSlaKpiDto buildProcessMiningSequenceSlaKpiDto(ChatKpiRecord chatKpiRecord) {
    ProcessMiningSequenceSlaKpiDto processMiningSequenceSlaKpiDto = new ProcessMiningSequenceSlaKpiDto();
    processMiningSequenceSlaKpiDto.setFromActivity(chatKpiRecord.fromActivity());
    processMiningSequenceSlaKpiDto.setToActivity(chatKpiRecord.toActivity());
    return processMiningSequenceSlaKpiDto;
  }

  /**
   * Copies just the activity name. The record's other fields are already carried on the outer SLA
   * DTO.
   */
  private static ProcessMiningActivitySlaKpiDto buildProcessMiningActivitySlaKpiDto(ChatKpiRecord chatKpiRecord) {
    ProcessMiningActivitySlaKpiDto processMiningActivitySlaKpiDto = new ProcessMiningActivitySlaKpiDto();
    processMiningActivitySlaKpiDto.setActivity(chatKpiRecord.activityName());
    return processMiningActivitySlaKpiDto;
  }
}
