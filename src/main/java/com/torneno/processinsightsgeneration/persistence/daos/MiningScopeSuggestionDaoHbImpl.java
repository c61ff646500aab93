/*
 * Hibernate implementation of the scope suggestion DAO, built the same way as the KPI one: the
 * base class provides the session and standard operations, and this class adds a Criteria API
 * query that returns the suggestion linked to a mining process.
 */
package com.torneno.processinsightsgeneration.persistence.daos;

import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;

import org.hibernate.Session;
import org.hibernate.query.Query;

public class MiningScopeSuggestionDaoHbImpl extends GenericDaoHbImpl<MiningScopeSuggestion,Long> implements MiningScopeSuggestionDao {

  public MiningScopeSuggestionDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public Class<? extends MiningScopeSuggestion> getEntityClass() {
    // Entity class that the generic base uses for its inherited operations.
    return MiningScopeSuggestion.class;
  }
 
  @Override
  public MiningScopeSuggestion getScopeSuggestionsForProcess(Long miningProcessId) {
     
      Session session = getSession();
      CriteriaBuilder cb = session.getCriteriaBuilder();
      CriteriaQuery<MiningScopeSuggestion> cq = cb.createQuery(MiningScopeSuggestion.class);

      // Define the root of the query
      Root<MiningScopeSuggestion> root = cq.from(MiningScopeSuggestion.class);

      // Join the process entity in the entity relationship
      Join<MiningScopeSuggestion, ?> processJoin = root.join("miningProcess");
      // The inner join on miningProcess leaves out suggestions without a process; the where clause
      // matches the joined process id against the argument.
      cq.select(root).where(cb.equal(processJoin.get("id"), miningProcessId));

      // Create query and execute
      Query<MiningScopeSuggestion> query = session.createQuery(cq);
      List<MiningScopeSuggestion> results = query.getResultList();

      // Returns null for no rows; with several rows and no ordering, whichever row the database
      // returns first wins.
      return results.isEmpty() ? null : results.get(0);

  }
  
}
