/*
 * DAO contract for scope suggestions keyed by Long ids, adding one lookup by mining process to the
 * inherited SpringDao operations.
 */
package com.torneno.processinsightsgeneration.persistence.daos;

import com.torneno.common.persistence.SpringDao;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.security.authz.SystemRole;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

/**
 * Same role annotation and settings as the KPI suggestion DAO, so both suggestion DAOs carry
 * identical access rules.
 */
@RequiresRole(value = SystemRole.BUSINESS_ANALYSTS, allowForSysAdmins = true)
@AuthzTargetInterface
public interface MiningScopeSuggestionDao extends SpringDao<MiningScopeSuggestion, Long> {
    

  // Basic CRUD operations are inherited from SpringDao<MiningScopeSuggestion, Long>
  MiningScopeSuggestion getScopeSuggestionsForProcess(Long miningProcessId);
}
