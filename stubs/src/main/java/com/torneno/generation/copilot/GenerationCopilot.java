// Stands in for the platform's generation copilot: the copilot ids a pipeline may call, and its error metric.
package com.torneno.generation.copilot;

import com.appian.aiservices.audit.AiAuditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GenerationCopilot {
  private final String copilotId;
  private final String errorProductMetricKey;
  private final AiAuditor.Feature feature;
  private final List<String> copilotIds;

  public GenerationCopilot(String copilotId, String errorProductMetricKey, AiAuditor.Feature feature) {
    this(copilotId, errorProductMetricKey, feature, Set.of(copilotId));
  }

  public GenerationCopilot(String copilotId, String errorProductMetricKey, AiAuditor.Feature feature,
      Set<String> copilotIds) {
    this.copilotId = copilotId;
    this.errorProductMetricKey = errorProductMetricKey;
    this.feature = feature;
    List<String> ids = new ArrayList<>();
    ids.add(copilotId);
    new TreeSet<>(copilotIds).stream().filter(id -> !id.equals(copilotId)).forEach(ids::add);
    this.copilotIds = List.copyOf(ids);
  }

  public String getCopilotId() {
    return copilotId;
  }

  /** The copilot's ids: its own id first, then the others in order. */
  public List<String> getCopilotIds() {
    return copilotIds;
  }

  public String getErrorProductMetricKey() {
    return errorProductMetricKey;
  }

  @Override
  public String toString() {
    return "GenerationCopilot{id=" + copilotId + ", ids=" + copilotIds + ", feature=" + feature + "}";
  }
}
