// Stands in for the platform's saved view suggestions value.
package com.torneno.type.cdt.value;

import java.sql.Timestamp;

public class ProcessMiningScopeSuggestionDto extends AbstractCdt {
  private Long id;
  private Long processId;
  private Timestamp createdTs;
  private String suggestionsJson;

  public ProcessMiningScopeSuggestionDto() {
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setProcessId(Long processId) {
    this.processId = processId;
  }

  public void setCreatedTs(Timestamp createdTs) {
    this.createdTs = createdTs;
  }

  public void setSuggestionsJson(String suggestionsJson) {
    this.suggestionsJson = suggestionsJson;
  }
}
