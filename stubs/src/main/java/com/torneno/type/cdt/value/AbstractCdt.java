// Stands in for the platform's base class of data types: turns a DTO into a map value of its fields.
package com.torneno.type.cdt.value;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCdt {

  public AbstractCdt() {
  }

  /**
   * The DTO as a map value: one entry per non-static field, superclass fields first, then in declaration order,
   * keyed by field name. Nested DTOs and maps become maps, enums their names, collections lists.
   */
  public Value<?> toValue() {
    Deque<Class<?>> hierarchy = new ArrayDeque<>();
    for (Class<?> type = getClass(); type != null && type != AbstractCdt.class && type != Object.class;
        type = type.getSuperclass()) {
      hierarchy.addFirst(type);
    }
    Map<String, Value> entries = new LinkedHashMap<>();
    for (Class<?> type : hierarchy) {
      for (Field field : type.getDeclaredFields()) {
        if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
          continue;
        }
        entries.put(field.getName(), convert(readField(field)));
      }
    }
    return Type.MAP.valueOf(new ImmutableDictionary(entries));
  }

  private Object readField(Field field) {
    try {
      field.setAccessible(true);
      return field.get(this);
    } catch (IllegalAccessException | RuntimeException e) {
      throw new IllegalStateException("Cannot read field " + field.getName() + " of " + getClass().getName(), e);
    }
  }

  private static Value<?> convert(Object object) {
    if (object == null) {
      return null;
    }
    if (object instanceof Value) {
      return (Value<?>) object;
    }
    if (object instanceof AbstractCdt) {
      return ((AbstractCdt) object).toValue();
    }
    if (object instanceof String) {
      return Type.STRING.valueOf((String) object);
    }
    if (object instanceof Integer || object instanceof Long || object instanceof Short) {
      return Type.INTEGER.valueOf(((Number) object).intValue());
    }
    if (object instanceof Double || object instanceof Float) {
      return Type.DOUBLE.valueOf(((Number) object).doubleValue());
    }
    if (object instanceof Boolean) {
      return Type.BOOLEAN.valueOf((Boolean) object);
    }
    if (object instanceof Timestamp) {
      return Type.TIMESTAMP.valueOf((Timestamp) object);
    }
    if (object instanceof Enum) {
      return Type.STRING.valueOf(((Enum<?>) object).name());
    }
    if (object instanceof Map) {
      Map<String, Value> entries = new LinkedHashMap<>();
      ((Map<?, ?>) object).forEach((key, item) -> entries.put(String.valueOf(key), convert(item)));
      return Type.MAP.valueOf(new ImmutableDictionary(entries));
    }
    if (object instanceof Collection) {
      return convertCollection((Collection<?>) object);
    }
    throw new IllegalStateException("Cannot convert a " + object.getClass().getName() + " to a value");
  }

  private static Value<?> convertCollection(Collection<?> collection) {
    List<Value<?>> items = new ArrayList<>();
    for (Object item : collection) {
      items.add(convert(item));
    }
    // Text items (enums included) make a list of text; an empty collection too.
    if (items.stream().allMatch(item -> item != null && item.getValue() instanceof String)) {
      return Type.LIST_OF_STRING.valueOf(items.stream()
          .map(item -> (String) item.getValue())
          .toArray(String[]::new));
    }
    if (items.stream().allMatch(item -> item != null && item.getValue() instanceof ImmutableDictionary)) {
      return Type.LIST_OF_MAP.valueOf(items.stream()
          .map(item -> (ImmutableDictionary) item.getValue())
          .toArray(ImmutableDictionary[]::new));
    }
    return Type.LIST_OF_VARIANT.valueOf(items.toArray(new Value[0]));
  }
}
