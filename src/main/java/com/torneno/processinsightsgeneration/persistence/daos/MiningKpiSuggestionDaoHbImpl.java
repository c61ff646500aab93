/*
 * Hibernate implementation of the KPI suggestion DAO: the generic base class supplies the session
 * and standard operations, and this class adds a Criteria API query that finds the suggestion
 * linked to a given mining scope.
 */
package com.torneno.processinsightsgeneration.persistence.daos;

import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;

import org.hibernate.Session;
import org.hibernate.query.Query;

public class MiningKpiSuggestionDaoHbImpl extends GenericDaoHbImpl<MiningKpiSuggestion,Long> implements MiningKpiSuggestionDao {

  public MiningKpiSuggestionDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  /**
   * Tells the generic base class which entity type its inherited operations work on.
   */
  @Override
  public Class<? extends MiningKpiSuggestion> getEntityClass() {
    return MiningKpiSuggestion.class;
  }
 
  @Override
  public MiningKpiSuggestion getKpiSuggestionsForScope(Long miningScopeId) {
     
      Session session = getSession();
      CriteriaBuilder cb = session.getCriteriaBuilder();
      CriteriaQuery<MiningKpiSuggestion> cq = cb.createQuery(MiningKpiSuggestion.class);

      // Define the root of the query
      Root<MiningKpiSuggestion> root = cq.from(MiningKpiSuggestion.class);

      // Join the scope entity in the entity relationship
      Join<MiningKpiSuggestion, ?> scopeJoin = root.join("miningScope");
      // root.join makes an inner join, so suggestions with no scope never match; the filter
      // compares the joined scope's id with the argument.
      cq.select(root).where(cb.equal(scopeJoin.get("id"), miningScopeId));

      // Create query and execute
      Query<MiningKpiSuggestion> query = session.createQuery(cq);
      List<MiningKpiSuggestion> results = query.getResultList();

      // No orderBy is set, so when several suggestions share a scope, which one comes back depends
      // on the database; zero rows yield null rather than an exception.
      return results.isEmpty() ? null : results.get(0);

  }
  
}
