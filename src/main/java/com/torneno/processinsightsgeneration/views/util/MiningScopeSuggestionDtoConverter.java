/*
 * Builds a ProcessMiningScopeSuggestionDto from a persisted MiningScopeSuggestion by copying its
 * id, owning process id, creation time and suggestions JSON; the private constructor leaves the
 * static method as the only entry point.
 */
package com.torneno.processinsightsgeneration.views.util;

import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.type.cdt.value.ProcessMiningScopeSuggestionDto;

import java.sql.Timestamp;

public final class MiningScopeSuggestionDtoConverter {
  private MiningScopeSuggestionDtoConverter() {
  }

  public static ProcessMiningScopeSuggestionDto convertToDtoFromSuggestion(
      MiningScopeSuggestion miningScopeSuggestion) {
    ProcessMiningScopeSuggestionDto dto = new ProcessMiningScopeSuggestionDto();
    dto.setId(miningScopeSuggestion.getId());
    // Requires the suggestion to have a mining process; a null one throws here.
    dto.setProcessId(miningScopeSuggestion.getMiningProcess().getId());
    // getCreatedTime is read as epoch milliseconds, which is what the Timestamp constructor takes.
    dto.setCreatedTs(new Timestamp(miningScopeSuggestion.getCreatedTime()));
    dto.setSuggestionsJson(miningScopeSuggestion.getSuggestionsJson());
    return dto;
  }
}
