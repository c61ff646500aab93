// Stands in for the platform's activity duration KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningActivityDurationKpiDto extends AbstractCdt {
  private String activity;

  public ProcessMiningActivityDurationKpiDto() {
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }
}
