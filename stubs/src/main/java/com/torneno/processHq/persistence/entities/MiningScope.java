// Stands in for the platform's mining scope (view) entity.
package com.torneno.processHq.persistence.entities;

import com.torneno.copilot.annotation.CopilotClass;
import com.torneno.miningdatasync.data.MiningProcess;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
@CopilotClass(exampleInputTemplate = "miningScopeForKpiSuggestion_example_input_v1")
public class MiningScope {
  @Id
  private Long id;

  private String name;

  @ManyToOne(fetch = FetchType.EAGER)
  private MiningProcess miningProcess;

  /** Worlds define no filter groups, so this stays null. */
  @Transient
  private MiningFilterGroup miningFilterGroup;

  /** For Hibernate. */
  protected MiningScope() {
  }

  public MiningScope(Long id, String name, MiningProcess miningProcess) {
    this.id = id;
    this.name = name;
    this.miningProcess = miningProcess;
  }

  public Long getId() {
    return id;
  }

  public MiningProcess getMiningProcess() {
    return miningProcess;
  }

  public MiningFilterGroup getMiningFilterGroup() {
    return miningFilterGroup;
  }

  @Override
  public String toString() {
    return "MiningScope{id=" + id + ", name='" + name + "', processId="
        + (miningProcess == null ? null : miningProcess.getId()) + "}";
  }
}
