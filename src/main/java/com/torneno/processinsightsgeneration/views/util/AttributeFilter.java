/*
 * Adapts a deserialized name-and-values pair to MiningAttributeFilter: the two getters return the
 * record components unchanged, and the remaining methods supply fixed settings.
 */
package com.torneno.processinsightsgeneration.views.util;

import com.torneno.processHq.persistence.entities.MiningAttributeFilter;
import com.torneno.processHq.persistence.entities.ProcessMiningFilterOperator;

import java.util.List;

/**
 * POJO representation of AttributeFilter entity, used for deserialization in JSON generation endpoint.
 */
public record AttributeFilter(
    String attributeName,
    List<String> attributeValues) implements MiningAttributeFilter {
  @Override
  public String getAttributeName() {
    return this.attributeName;
  }

  @Override
  public List<String> getValuesList() {
    return this.attributeValues;
  }

  @Override
  public boolean isInverted() {
    return false;
  }

  /**
   * The operator is always IN and isInverted always false, so neither can be set from the JSON.
   */
  @Override
  public ProcessMiningFilterOperator getOperator() {
    return ProcessMiningFilterOperator.IN;
  }

  /**
   * No timestamp is stored, so each call returns the current time and two calls can differ.
   */
  @Override
  public Long getCreatedTs() {
    return System.currentTimeMillis();
  }
}
