// Stands in for the platform's custom KPI display type.
package com.torneno.core.expr.portable.cdt;

public enum ProcessMiningCustomKpiDisplayType {
  ABSOLUTE,
  PERCENTAGE
}
