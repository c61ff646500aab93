// Stands in for the platform's activity SLA KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningActivitySlaKpiDto extends AbstractCdt {
  private String activity;

  public ProcessMiningActivitySlaKpiDto() {
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }
}
