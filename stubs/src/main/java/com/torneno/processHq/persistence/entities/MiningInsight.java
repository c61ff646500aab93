// Stands in for the platform's mining insight (kept in memory here, not in the database).
package com.torneno.processHq.persistence.entities;

import com.torneno.processHq.persistence.entities.customKpi.MiningKpi;

public class MiningInsight {
  private final Long id;
  private final String name;
  private final MiningKpi miningKpi;
  private final Long kpiValueMillis;
  // Written by the pipeline's background thread, read by the host's thread.
  private volatile String notes;

  public MiningInsight(Long id, String name, MiningKpi miningKpi, Long kpiValueMillis, String notes) {
    this.id = id;
    this.name = name;
    this.miningKpi = miningKpi;
    this.kpiValueMillis = kpiValueMillis;
    this.notes = notes;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public MiningKpi getMiningKpi() {
    return miningKpi;
  }

  public Long getKpiValueMillis() {
    return kpiValueMillis;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  @Override
  public String toString() {
    return "MiningInsight{id=" + id + ", name='" + name + "'}";
  }
}
