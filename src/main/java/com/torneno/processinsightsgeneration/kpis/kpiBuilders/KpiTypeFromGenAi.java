/*
 * Lists the KPI kinds a record can name, each paired with a display name. getByTypeName turns such
 * a name back into a constant.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import java.util.Objects;

public enum KpiTypeFromGenAi {
  COUNT_ATTRIBUTES("Count Attributes"),
  COUNT_ACTIVITIES("Count Activities"),
  COUNT_SEQUENCES("Count Sequences"),
  SLA_CASE_DURATION_COUNT("SLA Case Duration Count"),
  SLA_ACTIVITY_DURATION_COUNT("SLA Activity Duration Count"),
  SLA_SEQUENCE_DURATION_COUNT("SLA Sequence Duration Count"),
  CASE_DURATION("Case Duration"),
  ACTIVITY_DURATION("Activity Duration"),
  SEQUENCE_DURATION("Sequence Duration"),
  AGGREGATION("Aggregation");

  private final String typeName;

  KpiTypeFromGenAi(String typeName) {
    this.typeName = typeName;
  }

  /**
   * Linear scan with an exact, case-sensitive match, so "Case Duration" gives CASE_DURATION while
   * "case duration", an unknown name or null gives null.
   */
  public static KpiTypeFromGenAi getByTypeName(String typeName) {
    for (KpiTypeFromGenAi kpiTypeFromGenAi : KpiTypeFromGenAi.values()) {
      if (Objects.equals(kpiTypeFromGenAi.typeName, typeName)) {
        return kpiTypeFromGenAi;
      }
    }
    return null;
  }
}
