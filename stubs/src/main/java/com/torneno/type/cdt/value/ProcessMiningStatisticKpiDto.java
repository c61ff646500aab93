// Stands in for the platform's statistic KPI type value.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiMeasureOption;

public class ProcessMiningStatisticKpiDto extends AbstractCdt {
  private ProcessMiningCustomKpiMeasureOption measureOption;
  private Object statisticConfig;

  public ProcessMiningStatisticKpiDto() {
  }

  public void setMeasureOption(ProcessMiningCustomKpiMeasureOption measureOption) {
    this.measureOption = measureOption;
  }

  public void setStatisticConfig(Object statisticConfig) {
    this.statisticConfig = statisticConfig;
  }
}
