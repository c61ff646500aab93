// Stands in for the platform's case duration SLA KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningCaseDurationSlaKpiDto extends AbstractCdt {
  public ProcessMiningCaseDurationSlaKpiDto() {
  }
}
