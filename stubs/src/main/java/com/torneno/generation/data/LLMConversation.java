// Stands in for the platform's conversation sent to a model: the messages and their context.
package com.torneno.generation.data;

import java.util.Map;

public class LLMConversation {
  private final String[] messages;
  private final Map<String, String> context;

  public LLMConversation(String[] messages, Map<String, String> context) {
    this.messages = messages.clone();
    this.context = Map.copyOf(context);
  }

  public String[] getMessages() {
    return messages.clone();
  }

  public Map<String, String> getContext() {
    return context;
  }
}
