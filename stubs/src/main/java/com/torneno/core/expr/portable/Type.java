// Stands in for the platform's expression type: the kinds of values the module names, and conversions between them.
package com.torneno.core.expr.portable;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;

import java.sql.Timestamp;
import java.util.Arrays;

public final class Type<T> {
  public static final Type<String> STRING = new Type<>("STRING");
  public static final Type<Integer> INTEGER = new Type<>("INTEGER");
  public static final Type<Double> DOUBLE = new Type<>("DOUBLE");
  public static final Type<Boolean> BOOLEAN = new Type<>("BOOLEAN");
  public static final Type<Timestamp> TIMESTAMP = new Type<>("TIMESTAMP");
  public static final Type<ImmutableDictionary> MAP = new Type<>("MAP");
  public static final Type<String[]> LIST_OF_STRING = new Type<>("LIST_OF_STRING");
  public static final Type<ImmutableDictionary[]> LIST_OF_MAP = new Type<>("LIST_OF_MAP");
  /** A list whose items are values of any type. */
  public static final Type<Value[]> LIST_OF_VARIANT = new Type<>("LIST_OF_VARIANT");

  private final String name;

  private Type(String name) {
    this.name = name;
  }

  public Value<T> valueOf(T value) {
    return new Value<>(this, value);
  }

  public Value<T> nullValue() {
    return new Value<>(this, null);
  }

  /** Converts the given value to the Java form of this type. */
  @SuppressWarnings("unchecked")
  public T castStorage(Value value, AppianScriptContext context) {
    Value<?> runtimeValue = value == null ? null : value.getRuntimeValue();
    Object storage = runtimeValue == null ? null : runtimeValue.getValue();
    if (storage == null) {
      return null;
    }
    if (this == STRING) {
      return (T) storage.toString();
    }
    if (this == INTEGER && storage instanceof Number) {
      return (T) Integer.valueOf(((Number) storage).intValue());
    }
    if (this == DOUBLE && storage instanceof Number) {
      return (T) Double.valueOf(((Number) storage).doubleValue());
    }
    if (this == LIST_OF_STRING && storage instanceof Object[]) {
      return (T) Arrays.stream((Object[]) storage)
          .map(item -> item instanceof Value ? ((Value<?>) item).toString() : String.valueOf(item))
          .toArray(String[]::new);
    }
    if (this == LIST_OF_MAP && storage instanceof Object[]) {
      return (T) Arrays.stream((Object[]) storage)
          .map(item -> item instanceof Value ? ((Value<?>) item).getRuntimeValue().getValue() : item)
          .map(item -> {
            if (!(item instanceof ImmutableDictionary)) {
              throw new IllegalArgumentException("Cannot cast " + item + " to a map");
            }
            return (ImmutableDictionary) item;
          })
          .toArray(ImmutableDictionary[]::new);
    }
    if (this == runtimeValue.getType()) {
      return (T) storage;
    }
    throw new IllegalArgumentException("Cannot cast a value of type " + runtimeValue.getType() + " to " + name);
  }

  @Override
  public String toString() {
    return name;
  }
}
