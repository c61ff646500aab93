/*
 * Reads, upserts and deletes the scope suggestion stored for a mining process. Before each DAO
 * call it checks that the current user holds the analyst role on that process. Each method is
 * transactional and wraps any exception, including a failed role check, in
 * MiningSuggestionException with the original as its cause. Saving looks up the suggestion already
 * stored for the process and overwrites it instead of creating another, so this class keeps one
 * stored suggestion per process. An unknown process id gives null on read and does nothing on
 * delete.
 */
package com.torneno.processinsightsgeneration.views.service;

import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.miningdatasync.data.MiningProcessSecurityService;
import com.torneno.miningdatasync.data.MiningProcessService;
import com.torneno.processinsightsgeneration.persistence.daos.MiningScopeSuggestionDao;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;
import com.torneno.security.acl.Roles;

import javax.transaction.Transactional;

public class MiningScopeSuggestionDataManager implements MiningSuggestionDataManager<MiningScopeSuggestion> {

    private final MiningProcessService miningProcessService;

    private final MiningProcessSecurityService miningProcessSecurityService;

    private final MiningScopeSuggestionDao miningScopeSuggestionDao;

    public MiningScopeSuggestionDataManager(
        MiningProcessService miningProcessService,
        MiningProcessSecurityService miningProcessSecurityService,
        MiningScopeSuggestionDao miningScopeSuggestionDao
    ) {
        this.miningProcessService = miningProcessService;
        this.miningProcessSecurityService = miningProcessSecurityService;
        this.miningScopeSuggestionDao = miningScopeSuggestionDao;
    }

    @Transactional
    @Override
    public MiningScopeSuggestion getMiningSuggestionByParentId(Long processId) throws MiningSuggestionException {
        // An unknown process id returns null before any role check, rather than throwing.
        try {
            MiningProcess miningProcess = miningProcessService.getById(processId);
            if (miningProcess == null){
                return null;
            }
            // Users need at least analyst-level access to this process
            miningProcessSecurityService.checkUserHasRolePrivilegesForProcess(
                    miningProcess,
                    Roles.MINING_PROCESS_ANALYST
            );
            return miningScopeSuggestionDao.getScopeSuggestionsForProcess(miningProcess.getId());
        } catch (Exception error) {
            throw new MiningSuggestionException(
                    "Failed to fetch MiningScopeSuggestion by the Mining Process id: " + processId, error
            );
        }
    }

    @Transactional
    @Override
    public Long saveMiningSuggestion(MiningScopeSuggestion miningScopeSuggestion) throws MiningSuggestionException {
        // This line sits outside the try, so a suggestion without a mining process throws a
        // NullPointerException that is not wrapped.
        Long processId = miningScopeSuggestion.getMiningProcess().getId();
        try {
            // The role check uses the process object carried by the incoming entity as given; it
            // is not reloaded through MiningProcessService.
            miningProcessSecurityService.checkUserHasRolePrivilegesForProcess(
                    miningScopeSuggestion.getMiningProcess(),
                    Roles.MINING_PROCESS_ANALYST
            );
            MiningScopeSuggestion savedMiningScopeSuggestion = miningScopeSuggestionDao.getScopeSuggestionsForProcess(processId);
            // An existing row is updated in place and keeps its id. Only the JSON and the created
            // time are copied from the incoming entity, and its other fields are ignored.
            if (savedMiningScopeSuggestion != null){
                savedMiningScopeSuggestion.setSuggestionsJson(miningScopeSuggestion.getSuggestionsJson());
                savedMiningScopeSuggestion.setCreatedTime(miningScopeSuggestion.getCreatedTime());
                miningScopeSuggestionDao.update(savedMiningScopeSuggestion);
                return savedMiningScopeSuggestion.getId();
            } else {
                // The cast expects the DAO's create to return the new id as a Long. Any
                // ClassCastException is caught and wrapped like the other failures.
                return (Long) miningScopeSuggestionDao.create(miningScopeSuggestion);
            }
        } catch (Exception error) {
            throw new MiningSuggestionException(
                    "Failed to save MiningScopeSuggestion: " + miningScopeSuggestion, error
            );
        }
    }

    @Transactional
    @Override
    public void deleteMiningSuggestionByParentId(Long processId) throws MiningSuggestionException {
        try {
            MiningProcess miningProcess = miningProcessService.getById(processId);
            // A missing process ends the call silently, with no role check and no exception.
            if (miningProcess != null) {
                miningProcessSecurityService.checkUserHasRolePrivilegesForProcess(
                        miningProcess,
                        Roles.MINING_PROCESS_ANALYST
                );
                MiningScopeSuggestion miningScopeSuggestion = miningScopeSuggestionDao.getScopeSuggestionsForProcess(processId);
                // A process with no stored suggestion is also a no-op, so deleting twice does not
                // fail.
                if (miningScopeSuggestion != null) {
                    miningScopeSuggestionDao.delete(miningScopeSuggestion.getId());
                }
            }
        } catch (Exception error) {
            throw new MiningSuggestionException(
                    "Failed to delete MiningScopeSuggestion by the Mining Process id: " + processId, error
            );
        }
    }
}
