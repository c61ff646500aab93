// Stands in for the platform's custom KPI definition value.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiDisplayType;

import java.util.List;

public class ProcessMiningCustomKpiDto extends AbstractCdt {
  private String name;
  private String description;
  private List<ProcessMiningCustomKpiDisplayType> displayType;
  private Object kpiType;
  private boolean isPinned;

  public ProcessMiningCustomKpiDto() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDisplayType(List<ProcessMiningCustomKpiDisplayType> displayType) {
    this.displayType = displayType;
  }

  public void setKpiType(Object kpiType) {
    this.kpiType = kpiType;
  }

  public void setIsPinned(boolean isPinned) {
    this.isPinned = isPinned;
  }
}
