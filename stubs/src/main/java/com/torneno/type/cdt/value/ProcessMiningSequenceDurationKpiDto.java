// Stands in for the platform's sequence duration KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningSequenceDurationKpiDto extends AbstractCdt {
  private Boolean direct;
  private String fromActivity;
  private String toActivity;

  public ProcessMiningSequenceDurationKpiDto() {
  }

  public void setDirect(Boolean direct) {
    this.direct = direct;
  }

  public void setFromActivity(String fromActivity) {
    this.fromActivity = fromActivity;
  }

  public void setToActivity(String toActivity) {
    this.toActivity = toActivity;
  }
}
