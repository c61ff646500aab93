// Stands in for the platform's case duration KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningProcessDurationKpiDto extends AbstractCdt {
  public ProcessMiningProcessDurationKpiDto() {
  }
}
