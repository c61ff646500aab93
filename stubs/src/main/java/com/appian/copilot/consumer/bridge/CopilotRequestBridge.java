// Stands in for the Bedrock model, which cannot run here: logs each request and answers with the text set for
// that copilot by the host's `reply` command; with none set it fails. It never makes an answer up.
package com.appian.copilot.consumer.bridge;

import com.appian.copilot.providers.error.CopilotPromptException;
import com.appian.copilot.providers.prompt.PromptTemplateProvider;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopilotRequestBridge {
  private static final Logger LOG = LoggerFactory.getLogger(CopilotRequestBridge.class);

  private final PromptTemplateProvider promptTemplateProvider;
  private final Map<String, String> replies = new ConcurrentHashMap<>();

  public CopilotRequestBridge(PromptTemplateProvider promptTemplateProvider) {
    this.promptTemplateProvider = promptTemplateProvider;
  }

  /** From now on the copilot answers with this text. */
  public void setReply(String copilotId, String reply) {
    replies.put(copilotId, reply);
  }

  public String send(String copilotId, String[] messages, Map<String, String> context) throws CopilotPromptException {
    String systemPrompt = promptTemplateProvider.getTemplateSourceCode(copilotId);
    LOG.info("Model request to the copilot {}\n  system prompt: {}\n  messages: {}\n  context: {}", copilotId,
        systemPrompt, Arrays.toString(messages), context);
    String reply = replies.get(copilotId);
    if (reply == null) {
      throw new IllegalStateException("The model has no answer for the copilot " + copilotId
          + " (set one with: reply " + copilotId + " TEXT)");
    }
    LOG.info("Model answer from the copilot {}: {}", copilotId, reply);
    return reply;
  }
}
