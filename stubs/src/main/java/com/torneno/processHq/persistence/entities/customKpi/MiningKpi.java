// Stands in for the platform's custom KPI of an insight: here only its name.
package com.torneno.processHq.persistence.entities.customKpi;

public class MiningKpi {
  private final String name;

  public MiningKpi(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
