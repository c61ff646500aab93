// Stands in for the platform's duration KPI type value.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiMeasureOption;
import com.torneno.core.expr.portable.cdt.ProcessMiningDurationUnitOption;

public class ProcessMiningDurationKpiDto extends AbstractCdt {
  private ProcessMiningCustomKpiMeasureOption measureOption;
  private ProcessMiningDurationUnitOption unitOption;
  private Object durationConfig;

  public ProcessMiningDurationKpiDto() {
  }

  public void setMeasureOption(ProcessMiningCustomKpiMeasureOption measureOption) {
    this.measureOption = measureOption;
  }

  public void setUnitOption(ProcessMiningDurationUnitOption unitOption) {
    this.unitOption = unitOption;
  }

  public void setDurationConfig(Object durationConfig) {
    this.durationConfig = durationConfig;
  }
}
