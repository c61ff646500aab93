// Stands in for the platform's filter group comparison function.
package com.torneno.core.expr.portable.cdt;

public enum ProcessMiningFilterGroupComparisonFunction {
  AVERAGE
}
