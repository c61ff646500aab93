// Stands in for the platform's duration unit option.
package com.torneno.core.expr.portable.cdt;

public enum ProcessMiningDurationUnitOption {
  SECONDS,
  MINUTES,
  HOURS,
  DAYS,
  WEEKS
}
