/*
 * Contract for one family of KPI builders. getKpiTypes reports the types served,
 * isChatKpiRecordValid checks a record for one of those types, and then
 * buildProcessMiningCustomKpiDto builds its DTO.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import com.torneno.type.cdt.value.ProcessMiningCustomKpiDto;

import java.util.Set;

public interface CustomKpiDtoBuilder {
    Set<KpiTypeFromGenAi> getKpiTypes();

    boolean isChatKpiRecordValid(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi, ChatKpiRecordValidator chatKpiRecordValidator);

    ProcessMiningCustomKpiDto buildProcessMiningCustomKpiDto(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi);
}
