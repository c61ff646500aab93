// Stands in for the platform's dictionary value: keys in their order, each with a value (which may be null).
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableDictionary {
  private final Map<String, Value> entries;

  public ImmutableDictionary(Map<String, Value> entries) {
    this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
  }

  /** Builds a dictionary from alternating keys and values. */
  public static ImmutableDictionary of(Object... keysAndValues) {
    if (keysAndValues.length % 2 != 0) {
      throw new IllegalArgumentException("Keys and values must come in pairs");
    }
    Map<String, Value> entries = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      entries.put((String) keysAndValues[i], (Value) keysAndValues[i + 1]);
    }
    return new ImmutableDictionary(entries);
  }

  public Value get(String key) {
    return entries.get(key);
  }

  public Collection<Value> values() {
    return entries.values();
  }

  public Set<Map.Entry<String, Value>> entrySet() {
    return entries.entrySet();
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
