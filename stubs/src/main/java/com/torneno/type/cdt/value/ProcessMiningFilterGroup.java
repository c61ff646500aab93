// Stands in for the platform's filter group value: the filters that define a view.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.cdt.ProcessMiningFilterGroupComparisonFunction;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class ProcessMiningFilterGroup extends AbstractCdt {
  private final List<String> endActivities;
  private final List<String> excludedActivities;
  private final List<Map<String, Object>> attributeFilters;
  private final ProcessMiningFilterGroupComparisonFunction comparisonFunction;
  private final Timestamp createdTs;

  public ProcessMiningFilterGroup(
      List<String> endActivities,
      List<String> excludedActivities,
      List<Map<String, Object>> attributeFilters,
      ProcessMiningFilterGroupComparisonFunction comparisonFunction,
      Timestamp createdTs) {
    this.endActivities = endActivities;
    this.excludedActivities = excludedActivities;
    this.attributeFilters = attributeFilters;
    this.comparisonFunction = comparisonFunction;
    this.createdTs = createdTs;
  }
}
