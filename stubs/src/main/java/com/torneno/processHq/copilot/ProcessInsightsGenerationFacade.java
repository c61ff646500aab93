// Stands in for the platform's facade over a mining process's event log, computed from the world's log.
package com.torneno.processHq.copilot;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.host.World;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.miningdatasync.data.MiningProcessService;
import com.torneno.processHq.persistence.entities.MiningFilterGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.springframework.transaction.annotation.Transactional;

/**
 * Reads the event log of the world's process with the given log id. The filter group is accepted but not applied:
 * every case and event of the log counts.
 */
@Transactional
public class ProcessInsightsGenerationFacade {
  private final World world;
  private final MiningProcessService miningProcessService;

  public ProcessInsightsGenerationFacade(World world, MiningProcessService miningProcessService) {
    this.world = Objects.requireNonNull(world, "world");
    this.miningProcessService = Objects.requireNonNull(miningProcessService, "miningProcessService");
  }

  /** The log's activities by number of events, most first; ties by name. */
  public List<String> getSortedActivities(String logId, MiningFilterGroup filterGroup) {
    Map<String, Integer> counts = new HashMap<>();
    for (World.Case c : cases(logId)) {
      for (World.Event event : events(c)) {
        if (event.activity != null) {
          counts.merge(event.activity, 1, Integer::sum);
        }
      }
    }
    return byFrequency(counts);
  }

  /**
   * The text attributes of the log's cases, and of its events unless {@code filterOutEventAttributes}: one entry per
   * attribute name, sorted by name, with its values most frequent first (ties by value). The third flag is always
   * false from the module, and this stand-in does not use it.
   */
  public List<CopilotPromptAttributeValues> getFilteredAndSortedCategoricalAttributes(String logId,
      MiningFilterGroup filterGroup, boolean flag, boolean filterOutEventAttributes) {
    Map<String, Map<String, Integer>> valueCountsByName = new TreeMap<>();
    for (World.Case c : cases(logId)) {
      countTextValues(c.attributes, valueCountsByName);
      if (!filterOutEventAttributes) {
        for (World.Event event : events(c)) {
          countTextValues(event.attributes, valueCountsByName);
        }
      }
    }
    List<CopilotPromptAttributeValues> attributes = new ArrayList<>();
    valueCountsByName.forEach((name, counts) -> attributes.add(new CopilotPromptAttributeValues(name, byFrequency(counts))));
    return attributes;
  }

  /** The numeric attributes of the log's cases and events, as maps {"name", "min", "max"}, sorted by name. */
  public List<Map<String, Object>> getNumericAttributes(String logId, MiningFilterGroup filterGroup) {
    Map<String, double[]> rangesByName = new TreeMap<>();
    for (World.Case c : cases(logId)) {
      collectRanges(c.attributes, rangesByName);
      for (World.Event event : events(c)) {
        collectRanges(event.attributes, rangesByName);
      }
    }
    List<Map<String, Object>> attributes = new ArrayList<>();
    rangesByName.forEach((name, range) -> {
      Map<String, Object> attribute = new LinkedHashMap<>();
      attribute.put("name", name);
      attribute.put("min", range[0]);
      attribute.put("max", range[1]);
      attributes.add(attribute);
    });
    return attributes;
  }

  /** The process with that log id, read from the database; null when it is not there. */
  public MiningProcess getMiningProcessByLogId(String logId) {
    return miningProcessService.getByLogId(logId);
  }

  private List<World.Case> cases(String logId) {
    World.Process process = world.processByLogId(logId);
    if (process == null) {
      throw new IllegalArgumentException("No mining process with the log id " + logId);
    }
    return process.cases == null ? List.of() : process.cases;
  }

  private static List<World.Event> events(World.Case c) {
    return c.events == null ? List.of() : c.events;
  }

  private static void countTextValues(Map<String, Object> attributes, Map<String, Map<String, Integer>> into) {
    if (attributes == null) {
      return;
    }
    attributes.forEach((name, value) -> {
      if (name != null && value instanceof String text) {
        into.computeIfAbsent(name, n -> new HashMap<>()).merge(text, 1, Integer::sum);
      }
    });
  }

  private static void collectRanges(Map<String, Object> attributes, Map<String, double[]> into) {
    if (attributes == null) {
      return;
    }
    attributes.forEach((name, value) -> {
      if (name != null && value instanceof Number number) {
        double d = number.doubleValue();
        double[] range = into.computeIfAbsent(name, n -> new double[] {d, d});
        range[0] = Math.min(range[0], d);
        range[1] = Math.max(range[1], d);
      }
    });
  }

  /** The keys by count, highest first; ties by key. */
  private static List<String> byFrequency(Map<String, Integer> counts) {
    List<String> keys = new ArrayList<>(counts.keySet());
    keys.sort(Comparator.comparing((String key) -> counts.get(key)).reversed().thenComparing(Comparator.naturalOrder()));
    return keys;
  }
}
