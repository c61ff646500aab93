// Stands in for the platform's prompt JSON writer: the selected getters of each object, plus its extra content.
package com.torneno.copilot.generation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class CopilotPromptGson {
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  private CopilotPromptGson() {
  }

  public static String toJson(Object object, CopilotPromptDataConfiguration configuration)
      throws ReflectiveOperationException {
    return GSON.toJson(toJsonTree(object, configuration));
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private static JsonElement toJsonTree(Object object, CopilotPromptDataConfiguration configuration)
      throws ReflectiveOperationException {
    if (object == null) {
      return JsonNull.INSTANCE;
    }
    Map<Class<?>, Set<String>> selectedGetters = configuration.getSelectedFieldsPerClass();
    Set<String> getters = selectedGetters.get(object.getClass());
    if (getters == null) {
      return GSON.toJsonTree(object);
    }
    JsonObject json = new JsonObject();
    for (String getter : new TreeSet<>(getters)) {
      Object value = object.getClass().getMethod(getter).invoke(object);
      boolean leftOut = value != null && Set.of().equals(selectedGetters.get(value.getClass()));
      if (!leftOut) {
        json.add(propertyName(getter), toJsonTree(value, configuration));
      }
    }
    CopilotPromptExtraContentProducer producer = configuration.getExtraContentProducers().get(object.getClass());
    if (producer != null) {
      Map<String, Object> extraContent = producer.produceExtraContent(object);
      extraContent.forEach((key, value) -> json.add(key, GSON.toJsonTree(value)));
    }
    return json;
  }

  private static String propertyName(String getter) {
    String name = getter.startsWith("get") ? getter.substring(3) : getter.startsWith("is") ? getter.substring(2) : getter;
    return name.isEmpty() ? getter : Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }
}
