// Stands in for the platform's producer of extra prompt content for an object of one class.
package com.torneno.copilot.generation;

import java.util.Map;

public interface CopilotPromptExtraContentProducer<T> {
  Map<String, Object> produceExtraContent(T object);
}
