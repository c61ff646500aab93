// Stands in for the platform's sequence count KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningSequenceCountKpiDto extends AbstractCdt {
  private boolean direct;
  private String fromActivity;
  private String toActivity;

  public ProcessMiningSequenceCountKpiDto() {
  }

  public void setDirect(boolean direct) {
    this.direct = direct;
  }

  public void setFromActivity(String fromActivity) {
    this.fromActivity = fromActivity;
  }

  public void setToActivity(String toActivity) {
    this.toActivity = toActivity;
  }
}
