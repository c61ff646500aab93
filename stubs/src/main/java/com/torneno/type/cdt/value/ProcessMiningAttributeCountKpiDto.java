// Stands in for the platform's attribute count KPI configuration value.
package com.torneno.type.cdt.value;

public class ProcessMiningAttributeCountKpiDto extends AbstractCdt {
  private String attributeCategory;
  private String attributeValue;

  public ProcessMiningAttributeCountKpiDto() {
  }

  public void setAttributeCategory(String attributeCategory) {
    this.attributeCategory = attributeCategory;
  }

  public void setAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
  }
}
