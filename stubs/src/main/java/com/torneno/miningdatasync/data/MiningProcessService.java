// Stands in for the platform's reader of mining processes from the database.
package com.torneno.miningdatasync.data;

import com.torneno.rdbms.hb.DaoContext;

import java.util.List;
import java.util.Objects;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.hibernate.Session;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class MiningProcessService {
  private final DaoContext daoContext;

  public MiningProcessService(DaoContext daoContext) {
    this.daoContext = Objects.requireNonNull(daoContext, "daoContext");
  }

  /** The process with that id, or null when there is none. */
  public MiningProcess getById(Long id) {
    if (id == null) {
      return null;
    }
    return daoContext.getSession().get(MiningProcess.class, id);
  }

  /** The process with that log id, or null when there is none. */
  public MiningProcess getByLogId(String logId) {
    if (logId == null) {
      return null;
    }
    Session session = daoContext.getSession();
    CriteriaBuilder cb = session.getCriteriaBuilder();
    CriteriaQuery<MiningProcess> cq = cb.createQuery(MiningProcess.class);
    Root<MiningProcess> root = cq.from(MiningProcess.class);
    cq.select(root).where(cb.equal(root.get("logId"), logId));
    List<MiningProcess> results = session.createQuery(cq).setMaxResults(1).getResultList();
    return results.isEmpty() ? null : results.get(0);
  }
}
