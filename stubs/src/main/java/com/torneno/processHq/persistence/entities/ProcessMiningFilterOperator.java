// Stands in for the platform's filter operator.
package com.torneno.processHq.persistence.entities;

public enum ProcessMiningFilterOperator {
  IN
}
