// Stands in for the platform's count KPI type value.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiCountOption;

import java.util.List;

public class ProcessMiningCountKpiDto extends AbstractCdt {
  private ProcessMiningCustomKpiCountOption countOption;
  private List<?> countConfigs;

  public ProcessMiningCountKpiDto() {
  }

  public void setCountOption(ProcessMiningCustomKpiCountOption countOption) {
    this.countOption = countOption;
  }

  public void setCountConfigs(List<?> countConfigs) {
    this.countConfigs = countConfigs;
  }
}
