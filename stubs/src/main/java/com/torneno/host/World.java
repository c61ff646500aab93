// The host's world file: the platform's settings, copilots, processes with their event logs, scopes and insights.
package com.torneno.host;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class World {
  public Settings settings = new Settings();
  public List<Copilot> copilots = List.of();
  public List<Process> processes = List.of();
  public List<Scope> scopes = List.of();
  public List<Insight> insights = List.of();

  public static class Settings {
    public String bedrockRegion;
    public List<String> supportedBedrockRegions = List.of();
    public boolean processHqAiFeaturesEnabled;
    public Map<String, Boolean> featureToggles = Map.of();
  }

  public static class Copilot {
    public String id;
    public String systemPrompt;
    public Float temperature;
    public String modelType;
    public Integer maxTokens;
  }

  public static class Process {
    public Long id;
    public String logId;
    public String name;
    public String description;
    public String syncStatus;
    public List<String> roles = List.of();
    public List<Case> cases = List.of();
  }

  public static class Case {
    public String id;
    public Map<String, Object> attributes = Map.of();
    public List<Event> events = List.of();
  }

  public static class Event {
    public String activity;
    public String start;
    public String end;
    public Map<String, Object> attributes = Map.of();
  }

  public static class Scope {
    public Long id;
    public Long processId;
    public String name;
  }

  public static class Insight {
    public Long id;
    public String name;
    public String kpi;
    public Long kpiValueMillis;
    public String notes;
  }

  public static World load(Path path) throws IOException {
    try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
      return Objects.requireNonNull(new Gson().fromJson(reader, World.class), "The world file is empty: " + path);
    }
  }

  public Process processById(Long id) {
    return processes.stream().filter(p -> Objects.equals(p.id, id)).findFirst().orElse(null);
  }

  public Process processByLogId(String logId) {
    return processes.stream().filter(p -> Objects.equals(p.logId, logId)).findFirst().orElse(null);
  }
}
