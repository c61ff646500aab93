// Stands in for the platform's list builder: collects values into one list value.
package com.torneno.core.util;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.List;

public final class FluentValueList {
  private final List<Value<?>> values = new ArrayList<>();

  public static FluentValueList create() {
    return new FluentValueList();
  }

  public FluentValueList add(Value<?> value) {
    values.add(value);
    return this;
  }

  public int size() {
    return values.size();
  }

  public Value<?> toValue() {
    return Type.LIST_OF_VARIANT.valueOf(values.toArray(new Value[0]));
  }
}
