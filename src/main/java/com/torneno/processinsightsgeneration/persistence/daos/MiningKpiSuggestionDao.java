/*
 * DAO contract for KPI suggestions keyed by Long ids, adding one lookup by mining scope to the
 * operations inherited from SpringDao.
 */
package com.torneno.processinsightsgeneration.persistence.daos;

import com.torneno.common.persistence.SpringDao;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.security.authz.SystemRole;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

@RequiresRole(value = SystemRole.BUSINESS_ANALYSTS, allowForSysAdmins = true)
@AuthzTargetInterface
public interface MiningKpiSuggestionDao extends SpringDao<MiningKpiSuggestion, Long> {

  /**
   * The Hibernate implementation returns one suggestion, or null when none matches.
   */
  MiningKpiSuggestion getKpiSuggestionsForScope(Long miningScopeId);
    
}
