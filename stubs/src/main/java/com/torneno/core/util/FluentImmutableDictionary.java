// Stands in for the platform's dictionary builder.
package com.torneno.core.util;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FluentImmutableDictionary {
  private final Map<String, Value> entries = new LinkedHashMap<>();

  public static FluentImmutableDictionary create() {
    return new FluentImmutableDictionary();
  }

  public FluentImmutableDictionary put(String key, Value<?> value) {
    entries.put(key, value);
    return this;
  }

  public ImmutableDictionary toImmutableDictionary() {
    return new ImmutableDictionary(entries);
  }
}
