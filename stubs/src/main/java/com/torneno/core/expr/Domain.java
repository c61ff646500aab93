// Stands in for the platform's function domain.
package com.torneno.core.expr;

public enum Domain {
  SYS
}
