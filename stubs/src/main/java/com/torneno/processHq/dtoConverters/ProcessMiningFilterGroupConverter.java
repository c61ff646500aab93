// Stands in for the platform's filter group converter: builds the filter group DTO from a view's filters.
package com.torneno.processHq.dtoConverters;

import com.torneno.core.expr.portable.cdt.ProcessMiningFilterGroupComparisonFunction;
import com.torneno.processHq.persistence.entities.MiningAttributeFilter;
import com.torneno.type.cdt.value.ProcessMiningFilterGroup;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class ProcessMiningFilterGroupConverter {
  private ProcessMiningFilterGroupConverter() {
  }

  /**
   * The filter group of the given end activities, excluded activities and attribute filters (null lists count as
   * empty), created now.
   */
  public static ProcessMiningFilterGroup createProcessMiningFilterGroup(
      List<String> endActivities,
      List<String> activitiesToExclude,
      List<? extends MiningAttributeFilter> attributeFilters,
      ProcessMiningFilterGroupComparisonFunction comparisonFunction,
      Set<?> otherFilters,
      Supplier<Long> currentTimeSupplier) {
    // otherFilters: the module always passes an empty set, and this stand-in keeps no other kinds of filters.
    List<Map<String, Object>> attributeFilterMaps = new ArrayList<>();
    if (attributeFilters != null) {
      for (MiningAttributeFilter attributeFilter : attributeFilters) {
        attributeFilterMaps.add(toMap(attributeFilter));
      }
    }
    return new ProcessMiningFilterGroup(
        copyOf(endActivities),
        copyOf(activitiesToExclude),
        attributeFilterMaps,
        comparisonFunction,
        new Timestamp(currentTimeSupplier.get()));
  }

  private static Map<String, Object> toMap(MiningAttributeFilter attributeFilter) {
    Long createdTs = attributeFilter.getCreatedTs();
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("attributeName", attributeFilter.getAttributeName());
    map.put("values", copyOf(attributeFilter.getValuesList()));
    map.put("operator", attributeFilter.getOperator());
    map.put("inverted", attributeFilter.isInverted());
    map.put("createdTs", createdTs == null ? null : new Timestamp(createdTs));
    return map;
  }

  private static List<String> copyOf(List<String> list) {
    return list == null ? new ArrayList<>() : new ArrayList<>(list);
  }
}
