// Stands in for the platform's mining process entity.
package com.torneno.miningdatasync.data;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

@Entity
public class MiningProcess {
  @Id
  private Long id;

  private String logId;

  private String name;

  private String description;

  @Enumerated(EnumType.STRING)
  private MiningSyncStatus syncStatus;

  /** For Hibernate. */
  protected MiningProcess() {
  }

  public MiningProcess(Long id, String logId, String name, String description, MiningSyncStatus syncStatus) {
    this.id = id;
    this.logId = logId;
    this.name = name;
    this.description = description;
    this.syncStatus = syncStatus;
  }

  public Long getId() {
    return id;
  }

  public String getLogId() {
    return logId;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public MiningSyncStatus getSyncStatus() {
    return syncStatus;
  }

  @Override
  public String toString() {
    return "MiningProcess{id=" + id + ", logId='" + logId + "', name='" + name + "', syncStatus=" + syncStatus + "}";
  }
}
