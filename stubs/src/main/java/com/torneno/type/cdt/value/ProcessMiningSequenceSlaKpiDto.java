// Stands in for the platform's sequence SLA KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningSequenceSlaKpiDto extends AbstractCdt {
  private String fromActivity;
  private String toActivity;

  public ProcessMiningSequenceSlaKpiDto() {
  }

  public void setFromActivity(String fromActivity) {
    this.fromActivity = fromActivity;
  }

  public void setToActivity(String toActivity) {
    this.toActivity = toActivity;
  }
}
