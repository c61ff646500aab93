// Stands in for the platform's numeric attribute statistic KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningNumericAttributeStatisticKpiDto extends AbstractCdt {
  private String attributeCategory;

  public ProcessMiningNumericAttributeStatisticKpiDto() {
  }

  public void setAttributeCategory(String attributeCategory) {
    this.attributeCategory = attributeCategory;
  }
}
