/*
 * Persists a KPI suggestion JSON for a mining scope when the reaction keyed
 * phq_saveMiningKpiSuggestion is activated. The scope is loaded and wrapped, together with the
 * JSON and the current time, in a new MiningKpiSuggestion. That entity is saved through the data
 * manager, and the id the manager returns comes back in a success map.
 */
package com.torneno.processinsightsgeneration.kpis.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Silences the SpotBugs warning about keeping references to objects passed into the constructor.
 */
@SuppressFBWarnings("EI_EXPOSE_REP2")
public class SaveMiningKpiSuggestionReaction implements ReactionFunction {


    private static final Logger LOG = LoggerFactory.getLogger(SaveMiningKpiSuggestionReaction.class);

    private final MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager;
    private final MiningScopeService miningScopeService;

    public SaveMiningKpiSuggestionReaction(
        MiningScopeService miningScopeService,
        MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager
    ) {
        this.miningScopeService = miningScopeService;
        this.miningSuggestionDataManager = miningSuggestionDataManager;
    }

    @Override
    public String getKey() {
        return "phq_saveMiningKpiSuggestion";
    }

    @Override
    public Value activate(Value[] args) {
        try {
            // Exactly two arguments are required: the scope id, read as a long, and the suggestion
            // text, taken via toString. A wrong count throws and lands in the catch below.
            ParameterCountException.check(args, 2, 2);
            Long scopeId = args[0].getRuntimeValue().longValue();
            String suggestionsJson = args[1].getValue().toString();
    
            MiningScope miningScope = miningScopeService.get(scopeId);
            
            MiningKpiSuggestion kpiSuggestion = createMiningKpiSuggestion(miningScope, suggestionsJson);
            
            Long suggestionId = miningSuggestionDataManager.saveMiningSuggestion(kpiSuggestion);

            // The saved id is narrowed with intValue and wrapped as an integer value inside the
            // success map.
            return (FunctionReturnHelper.returnSuccessMap(Type.INTEGER.valueOf(suggestionId.intValue())));
        } catch (Exception e) {
            // Every failure, from the argument check to the save itself, is logged and turned into
            // the error map rather than thrown to the caller.
            LOG.error("Failed to save MiningKpiSuggestion", e);
            return FunctionReturnHelper.returnErrorMap();
        }
    }

    /**
     * Being static, it can be called without a reaction instance. It sets the text, the scope, and
     * a creation time in epoch milliseconds, which GetMiningKpiSuggestionFunction later reports as
     * generationTime.
     */
    public static MiningKpiSuggestion createMiningKpiSuggestion(
            MiningScope miningScope,
            String jsonText
        ) {
            MiningKpiSuggestion kpiSuggestion= new MiningKpiSuggestion();
            kpiSuggestion.setSuggestionsJson(jsonText);
            kpiSuggestion.setCreatedTime(System.currentTimeMillis());
            kpiSuggestion.setMiningScope(miningScope);
            return kpiSuggestion;
    }
    
}
