// Stands in for the platform's view (mining scope) definition value.
package com.torneno.type.cdt.value;

public class ProcessMiningScopeDto extends AbstractCdt {
  private String logId;
  private String name;
  private String description;
  private boolean invalid;
  private ProcessMiningFilterGroup baselineFilters;

  public ProcessMiningScopeDto() {
  }

  public void setLogId(String logId) {
    this.logId = logId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setInvalid(boolean invalid) {
    this.invalid = invalid;
  }

  public void setBaselineFilters(ProcessMiningFilterGroup baselineFilters) {
    this.baselineFilters = baselineFilters;
  }
}
