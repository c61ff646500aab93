/*
 * Reads, upserts and deletes the single KPI suggestion kept per mining scope, always through the
 * DAO's per-scope lookup. Each method checks that the current user holds the analyst role on the
 * scope's mining process before any DAO call. Any exception in a method body, including one from
 * that check, is wrapped in a MiningSuggestionException that names the scope id or the entity.
 */
package com.torneno.processinsightsgeneration.kpis.service;

import com.torneno.miningdatasync.data.MiningProcessSecurityService;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.persistence.daos.MiningKpiSuggestionDao;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;
import com.torneno.security.acl.Roles;

import javax.transaction.Transactional;

public class MiningKpiSuggestionDataManager implements MiningSuggestionDataManager<MiningKpiSuggestion> {

  private final MiningKpiSuggestionDao miningKpiSuggestionDao;
  private final MiningProcessSecurityService miningProcessSecurityService;
  private final MiningScopeService miningScopeService;

  public MiningKpiSuggestionDataManager(MiningScopeService miningScopeService,
      MiningProcessSecurityService miningProcessSecurityService,
      MiningKpiSuggestionDao miningKpiSuggestionDao) {
    this.miningScopeService = miningScopeService;
    this.miningProcessSecurityService = miningProcessSecurityService;
    this.miningKpiSuggestionDao = miningKpiSuggestionDao;
  }

  @Override
  @Transactional
  public MiningKpiSuggestion getMiningSuggestionByParentId(Long scopeId)
      throws MiningSuggestionException {
    try {
      MiningScope miningScope = miningScopeService.get(scopeId);
      // An unknown scope returns null without an access check, so callers cannot tell a missing
      // scope from a scope that has no suggestion.
      if (miningScope == null) {
        return null;
      }
      miningProcessSecurityService.checkUserHasRolePrivilegesForProcess(
          miningScope.getMiningProcess(),
          Roles.MINING_PROCESS_ANALYST);

      return miningKpiSuggestionDao.getKpiSuggestionsForScope(miningScope.getId());
    } catch (Exception e) {
      throw new MiningSuggestionException(
          "Failed to fetch MiningKpiSuggestion by the View id: " + scopeId, e);
    }
  }

  @Override
  @Transactional
  public Long saveMiningSuggestion(MiningKpiSuggestion miningKpiSuggestion)
      throws MiningSuggestionException {
    try {

      // check if user has access
      miningProcessSecurityService.checkUserHasRolePrivilegesForProcess(
          miningKpiSuggestion.getMiningScope().getMiningProcess(),
          Roles.MINING_PROCESS_ANALYST);

      // This is an upsert by scope. If a row already exists for the scope, only its suggestions
      // JSON and created time are overwritten and its id is returned. The passed entity itself is
      // not persisted in that case, so any id it carries is ignored.
      Long scopeId = miningKpiSuggestion.getMiningScope().getId();
      MiningKpiSuggestion savedMiningKpiSuggestion = miningKpiSuggestionDao.getKpiSuggestionsForScope(scopeId);
      if (savedMiningKpiSuggestion != null) {
        savedMiningKpiSuggestion.setSuggestionsJson(miningKpiSuggestion.getSuggestionsJson());
        savedMiningKpiSuggestion.setCreatedTime(miningKpiSuggestion.getCreatedTime());
        miningKpiSuggestionDao.update(savedMiningKpiSuggestion);
        return savedMiningKpiSuggestion.getId();
      }
      // No row exists yet, so the entity is inserted and the identifier returned by the DAO is
      // cast to Long.
      return (Long) miningKpiSuggestionDao.create(miningKpiSuggestion);
    } catch (Exception e) {
      throw new MiningSuggestionException("Failed to save MiningKpiSuggestion: " + miningKpiSuggestion, e);
    }
  }

  @Override
  @Transactional
  public void deleteMiningSuggestionByParentId(Long scopeId) throws MiningSuggestionException {
    try {
      MiningScope miningScope = miningScopeService.get(scopeId);
      // Deleting for an unknown scope, or for a scope without a suggestion, is a silent no-op, and
      // the access check runs only once the scope is found.
      if (miningScope != null) {
        miningProcessSecurityService.checkUserHasRolePrivilegesForProcess(miningScope.getMiningProcess(),
            Roles.MINING_PROCESS_ANALYST);

        MiningKpiSuggestion miningKpiSuggestion = miningKpiSuggestionDao.getKpiSuggestionsForScope(miningScope.getId());
        if (miningKpiSuggestion != null) {
          miningKpiSuggestionDao.delete(miningKpiSuggestion.getId());
        }
      }
    } catch (Exception e) {
      throw new MiningSuggestionException("Failed to delete MiningKpiSuggestion by the View id: " + scopeId, e);
    }
  }
}
