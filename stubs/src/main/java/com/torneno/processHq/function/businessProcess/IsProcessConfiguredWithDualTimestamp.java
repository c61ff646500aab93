// Stands in for the platform's check that a mining process's events carry a start as well as an end.
package com.torneno.processHq.function.businessProcess;

import com.torneno.host.World;

import java.util.List;
import java.util.Objects;

public class IsProcessConfiguredWithDualTimestamp {
  private final World world;

  public IsProcessConfiguredWithDualTimestamp(World world) {
    this.world = Objects.requireNonNull(world, "world");
  }

  /** True when the log has events and every one of them carries a start and an end. */
  public boolean isMiningProcessDualTimestamp(String logId) {
    World.Process process = world.processByLogId(logId);
    if (process == null) {
      throw new IllegalArgumentException("No mining process with the log id " + logId);
    }
    boolean anyEvent = false;
    for (World.Case c : process.cases == null ? List.<World.Case>of() : process.cases) {
      for (World.Event event : c.events == null ? List.<World.Event>of() : c.events) {
        if (isBlank(event.start) || isBlank(event.end)) {
          return false;
        }
        anyEvent = true;
      }
    }
    return anyEvent;
  }

  private static boolean isBlank(String s) {
    return s == null || s.isBlank();
  }
}
