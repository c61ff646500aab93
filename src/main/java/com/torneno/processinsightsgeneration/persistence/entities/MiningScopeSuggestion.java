/*
 * Stores one generated set of view suggestions for a mining process as a JPA entity, keeping them
 * as unparsed JSON text with a creation time and a link to the process. The JSON text and the time
 * are also read through the MiningSuggestion interface.
 */
package com.torneno.processinsightsgeneration.persistence.entities;

import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.processinsightsgeneration.service.MiningSuggestion;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * View (Mining Scope) suggestions generated for a Mining Process, kept as JSON text.
 */
@Entity
public class MiningScopeSuggestion implements MiningSuggestion {

  /**
   * Filled by the database identity column when the row is inserted, and null before that.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  /**
   * Mapped as a large object (a CLOB for a String), so long suggestion text fits.
   */
  @Lob
  private String suggestionsJson;

  /**
   * A nullable Long that is set only through its setter.
   */
  private Long createdTime;

  /**
   * Many-to-one: the mapping allows several suggestion rows for one process.
   */
  @ManyToOne
  private MiningProcess miningProcess;

  /**
   * JPA requires this no-argument constructor; every field is filled by a setter after
   * construction.
   */
  public MiningScopeSuggestion() {
  }

  public Long getId() {
    return id;
  }

  @Override
  public String getSuggestionsJson() {
    return suggestionsJson;
  }

  public void setSuggestionsJson(String suggestionsJson) {
    this.suggestionsJson = suggestionsJson;
  }

  @Override
  public Long getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(Long createdTime) {
    this.createdTime = createdTime;
  }

  public MiningProcess getMiningProcess() {
    return miningProcess;
  }

  public void setMiningProcess(MiningProcess miningProcess) {
    this.miningProcess = miningProcess;
  }

  @Override
  public String toString() {
    // Null-safe: prints null as the process id when no process is set.
    return "MiningScopeSuggestion{id=" + id + ", processId="
        + (miningProcess == null ? null : miningProcess.getId()) + "}";
  }
}
