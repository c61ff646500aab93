/*
 * Expression function that deletes the stored KPI suggestions for one scope id through the
 * suggestion data manager. activate accepts exactly one argument and reads it as a long. It
 * returns a success map with no payload, or an error map when the count check, the conversion or
 * the delete throws. Errors are logged and never rethrown to the caller.
 */
package com.torneno.processinsightsgeneration.kpis.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class DeleteMiningKpiSuggestionReaction implements ReactionFunction {

    private static final Logger LOG = LoggerFactory.getLogger(SaveMiningKpiSuggestionReaction.class);
    private final MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager;

    public DeleteMiningKpiSuggestionReaction(
            MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager) {
        this.miningSuggestionDataManager = miningSuggestionDataManager;
    }

    @Override
    public String getKey() {
        return "phq_deleteMiningKpiSuggestion";
    }

    @Override
    public Value activate(Value[] args) {
        try {
            // The count check sits inside the try, so a wrong number of arguments yields the error
            // map rather than an exception.
            ParameterCountException.check(args, 1, 1);
            Long scopeId = args[0].getRuntimeValue().longValue();

            // The argument is used as the parent id, so every suggestion stored under that scope
            // is removed in one call.
            miningSuggestionDataManager.deleteMiningSuggestionByParentId(scopeId);
            return FunctionReturnHelper.returnSuccessMap(null);
        } catch (Exception e) {
            LOG.error("Failed to delete MiningKpiSuggestion", e);
            return FunctionReturnHelper.returnErrorMap();
        }
    }
}
