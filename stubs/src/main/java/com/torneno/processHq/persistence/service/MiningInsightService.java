// Stands in for the platform's mining insight service: the world's insights, kept in memory.
package com.torneno.processHq.persistence.service;

import com.torneno.host.World;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processHq.persistence.entities.customKpi.MiningKpi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiningInsightService {
  private final Map<Long, MiningInsight> insights = new ConcurrentHashMap<>();

  public MiningInsightService(World world) {
    for (World.Insight insight : world.insights == null ? List.<World.Insight>of() : world.insights) {
      if (insight.id == null) {
        throw new IllegalArgumentException("A Mining Insight in the world has no id: " + insight.name);
      }
      MiningKpi kpi = insight.kpi == null ? null : new MiningKpi(insight.kpi);
      insights.put(insight.id,
          new MiningInsight(insight.id, insight.name, kpi, insight.kpiValueMillis, insight.notes));
    }
  }

  public MiningInsight get(Long id) {
    MiningInsight insight = id == null ? null : insights.get(id);
    if (insight == null) {
      throw new IllegalArgumentException("No Mining Insight with the id " + id);
    }
    return insight;
  }

  public void updateDescription(Long id, String text) {
    get(id).setNotes(text);
  }
}
