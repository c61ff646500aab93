// Stands in for the platform's attribute filter: keeps the cases whose attribute has (or lacks) one of the values.
package com.torneno.processHq.persistence.entities;

import java.util.List;

public interface MiningAttributeFilter {
  String getAttributeName();

  List<String> getValuesList();

  boolean isInverted();

  ProcessMiningFilterOperator getOperator();

  Long getCreatedTs();
}
