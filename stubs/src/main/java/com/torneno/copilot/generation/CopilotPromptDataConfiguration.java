// Stands in for the platform's configuration of the data put into a copilot prompt.
package com.torneno.copilot.generation;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CopilotPromptDataConfiguration {
  /** The getters to put into the prompt, per class. */
  Map<Class<?>, Set<String>> getSelectedFieldsPerClass();

  Map<Class<?>, CopilotPromptExtraContentProducer<?>> getExtraContentProducers();

  List<CopilotPromptAttributeValues> adjustAttributes(List<CopilotPromptAttributeValues> attributes);
}
