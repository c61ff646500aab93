// Stands in for the platform's custom KPI count option: what a count KPI counts.
package com.torneno.core.expr.portable.cdt;

public enum ProcessMiningCustomKpiCountOption {
  CASE,
  EVENT;

  /** The option with the given name. */
  public static ProcessMiningCustomKpiCountOption fromValue(String value) {
    for (ProcessMiningCustomKpiCountOption option : values()) {
      if (option.name().equals(value)) {
        return option;
      }
    }
    throw new IllegalArgumentException("Unknown count option: " + value);
  }
}
