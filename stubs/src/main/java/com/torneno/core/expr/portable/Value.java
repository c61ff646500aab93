// Stands in for the platform's expression value: a type and the Java value it holds.
package com.torneno.core.expr.portable;

import java.util.Arrays;

public class Value<T> {
  public static final Value<Boolean> TRUE = Type.BOOLEAN.valueOf(Boolean.TRUE);
  public static final Value<Boolean> FALSE = Type.BOOLEAN.valueOf(Boolean.FALSE);

  private final Type<T> type;
  private final T value;

  Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  /** The value itself, or the value held inside it when it holds one. */
  public Value<?> getRuntimeValue() {
    return value instanceof Value ? ((Value<?>) value).getRuntimeValue() : this;
  }

  public Long longValue() {
    Object storage = getRuntimeValue().getValue();
    if (storage instanceof Number) {
      return ((Number) storage).longValue();
    }
    if (storage instanceof String) {
      return Long.valueOf(((String) storage).trim());
    }
    throw new IllegalArgumentException("Not a number: " + this);
  }

  /** The plain value: text without quotes, the empty text for null. */
  @Override
  public String toString() {
    if (value == null) {
      return "";
    }
    return value instanceof Object[] ? Arrays.toString((Object[]) value) : value.toString();
  }
}
