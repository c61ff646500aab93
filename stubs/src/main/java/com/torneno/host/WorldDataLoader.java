// The host's loader of the world's processes and scopes into the database.
package com.torneno.host;

import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.miningdatasync.data.MiningSyncStatus;
import com.torneno.processHq.persistence.entities.MiningScope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldDataLoader {
  private static final Logger LOG = LoggerFactory.getLogger(WorldDataLoader.class);

  private final SessionFactory sessionFactory;
  private final World world;

  public WorldDataLoader(SessionFactory sessionFactory, World world) {
    this.sessionFactory = Objects.requireNonNull(sessionFactory, "sessionFactory");
    this.world = Objects.requireNonNull(world, "world");
  }

  /** Saves a MiningProcess per world process and a MiningScope per world scope, in one transaction. */
  public void load() {
    try (Session session = sessionFactory.openSession()) {
      Transaction transaction = session.beginTransaction();
      try {
        Map<Long, MiningProcess> processesById = new HashMap<>();
        for (World.Process p : orEmpty(world.processes)) {
          if (p.syncStatus == null) {
            throw new IllegalArgumentException("The world's process " + p.id + " has no syncStatus");
          }
          MiningProcess process = new MiningProcess(p.id, p.logId, p.name, p.description,
              MiningSyncStatus.valueOf(p.syncStatus));
          session.save(process);
          processesById.put(p.id, process);
        }
        for (World.Scope s : orEmpty(world.scopes)) {
          MiningProcess process = processesById.get(s.processId);
          if (process == null) {
            throw new IllegalArgumentException(
                "The world's scope " + s.id + " names an unknown process " + s.processId);
          }
          session.save(new MiningScope(s.id, s.name, process));
        }
        transaction.commit();
        LOG.info("Loaded {} mining processes and {} mining scopes from the world",
            processesById.size(), orEmpty(world.scopes).size());
      } catch (RuntimeException e) {
        transaction.rollback();
        throw e;
      }
    }
  }

  private static <T> List<T> orEmpty(List<T> list) {
    return list == null ? List.of() : list;
  }
}
