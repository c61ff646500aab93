// Stands in for the platform's activity count KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningActivityCountKpiDto extends AbstractCdt {
  private String activity;

  public ProcessMiningActivityCountKpiDto() {
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }
}
