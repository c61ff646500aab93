/*
 * Copies a persisted KPI suggestion into its DTO form: the id, the owning scope's id, the creation
 * time and the raw suggestions JSON.
 */
package com.torneno.processinsightsgeneration.kpis.util;

import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.type.cdt.value.ProcessMiningKpiSuggestionDto;

import java.sql.Timestamp;

public final class MiningKpiSuggestionDtoConverter {
  private MiningKpiSuggestionDtoConverter() {
  }

  public static ProcessMiningKpiSuggestionDto convertToDtoFromSuggestion(MiningKpiSuggestion miningKpiSuggestion) {
    ProcessMiningKpiSuggestionDto dto = new ProcessMiningKpiSuggestionDto();
    dto.setId(miningKpiSuggestion.getId());
    dto.setScopeId(miningKpiSuggestion.getMiningScope().getId());
    // Timestamp reads the created time as milliseconds since the epoch. A suggestion without a
    // scope has already failed one line earlier with a NullPointerException.
    dto.setCreatedTs(new Timestamp(miningKpiSuggestion.getCreatedTime()));
    dto.setSuggestionsJson(miningKpiSuggestion.getSuggestionsJson());
    return dto;
  }
}
