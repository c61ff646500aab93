// Stands in for the platform's SLA KPI type value.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.cdt.ProcessMiningDurationUnitOption;

public class ProcessMiningSlaKpiDto extends AbstractCdt {
  private Double duration;
  private ProcessMiningDurationUnitOption durationUnits;
  private boolean isViolation;
  private Object slaConfig;

  public ProcessMiningSlaKpiDto() {
  }

  public void setDuration(Double duration) {
    this.duration = duration;
  }

  public void setDurationUnits(ProcessMiningDurationUnitOption durationUnits) {
    this.durationUnits = durationUnits;
  }

  public void setIsViolation(boolean isViolation) {
    this.isViolation = isViolation;
  }

  public void setSlaConfig(Object slaConfig) {
    this.slaConfig = slaConfig;
  }
}
