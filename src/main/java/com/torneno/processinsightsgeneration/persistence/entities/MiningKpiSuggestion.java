/*
 * Stores one generated set of KPI suggestions for a mining scope as a JPA entity. The suggestions
 * are kept as raw JSON text beside a creation time and a link to the scope, and the text and time
 * getters also serve the MiningSuggestion interface.
 */
package com.torneno.processinsightsgeneration.persistence.entities;

import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processinsightsgeneration.service.MiningSuggestion;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * KPI suggestions generated for a Mining Scope (a view), kept as JSON text.
 */
@Entity
public class MiningKpiSuggestion implements MiningSuggestion {

  /**
   * The database identity column assigns this on insert, so it is null on a new instance until the
   * row is saved.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  /**
   * Mapped as a large object (a CLOB for a String), so the JSON text is not held to an ordinary
   * string column.
   */
  @Lob
  private String suggestionsJson;

  /**
   * Epoch milliseconds: the tests compare it with a parsed generation instant. Nothing in this
   * class sets it.
   */
  private Long createdTime;

  /**
   * Many-to-one, so the mapping itself lets several rows point at one scope.
   */
  @ManyToOne
  private MiningScope miningScope;

  /**
   * JPA needs a no-argument constructor; the fields are filled through the setters.
   */
  public MiningKpiSuggestion() {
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

  public MiningScope getMiningScope() {
    return miningScope;
  }

  public void setMiningScope(MiningScope miningScope) {
    this.miningScope = miningScope;
  }

  @Override
  public String toString() {
    // Prints only the scope's id, and null when no scope is set.
    return "MiningKpiSuggestion{id=" + id + ", scopeId=" + (miningScope == null ? null : miningScope.getId()) + "}";
  }
}
