// Stands in for the platform's saved KPI suggestions value.
package com.torneno.type.cdt.value;

import java.sql.Timestamp;

public class ProcessMiningKpiSuggestionDto extends AbstractCdt {
  private Long id;
  private Long scopeId;
  private Timestamp createdTs;
  private String suggestionsJson;

  public ProcessMiningKpiSuggestionDto() {
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setScopeId(Long scopeId) {
    this.scopeId = scopeId;
  }

  public void setCreatedTs(Timestamp createdTs) {
    this.createdTs = createdTs;
  }

  public void setSuggestionsJson(String suggestionsJson) {
    this.suggestionsJson = suggestionsJson;
  }

  public String getSuggestionsJson() {
    return suggestionsJson;
  }
}
