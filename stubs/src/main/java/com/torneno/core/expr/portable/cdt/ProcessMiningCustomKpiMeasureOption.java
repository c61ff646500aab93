// Stands in for the platform's custom KPI measure option: how a KPI aggregates its values.
package com.torneno.core.expr.portable.cdt;

public enum ProcessMiningCustomKpiMeasureOption {
  AVERAGE,
  MEDIAN,
  MIN,
  MAX,
  SUM
}
