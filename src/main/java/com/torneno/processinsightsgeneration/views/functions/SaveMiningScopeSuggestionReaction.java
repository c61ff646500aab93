/*
 * Exposes a reaction that stores a suggestions JSON string against a mining process and returns
 * the new record's id. activate checks for two arguments, the process id and the JSON, and
 * delegates to activateInternal. activateInternal loads the process, builds the entity with
 * createMiningScopeSuggestion and saves it through the data manager. Every failure, including a
 * wrong argument count or a privilege error, is logged and turned into an error map.
 */
package com.torneno.processinsightsgeneration.views.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.miningdatasync.data.MiningProcessService;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves the given suggestions JSON, linked to the given mining process, and returns the id of the saved suggestion.
 */
@SuppressFBWarnings("EI_EXPOSE_REP2")
public class SaveMiningScopeSuggestionReaction implements ReactionFunction {
  private static final Logger LOG = LoggerFactory.getLogger(SaveMiningScopeSuggestionReaction.class);
  private final MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager;
  private final MiningProcessService miningProcessService;

  public SaveMiningScopeSuggestionReaction(
      MiningProcessService miningProcessService,
      MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager) {
    this.miningProcessService = miningProcessService;
    this.miningSuggestionDataManager = miningSuggestionDataManager;
  }

  @Override
  public String getKey() {
    return "phq_saveMiningScopeSuggestion";
  }

  @Override
  public Value activate(final Value[] args) {
    try {
      ParameterCountException.check(args, 2, 2);
      Long processId = args[0].getRuntimeValue().longValue();
      String suggestionsJson = args[1].getValue().toString();
      Long suggestionId = activateInternal(processId, suggestionsJson);
      // The saved id is narrowed with intValue, which keeps only its low 32 bits.
      return FunctionReturnHelper.returnSuccessMap(Type.INTEGER.valueOf(suggestionId.intValue()));

    } catch (Exception e) {
      LOG.error("Failed to save MiningScopeSuggestion", e);
    }
    return FunctionReturnHelper.returnErrorMap();
  }

  /**
   * Lets its checked exceptions through, so a direct caller must handle
   * InsufficientPrivilegesException and MiningSuggestionException itself. The process is fetched
   * first, so the entity links to the loaded object rather than to a bare id.
   */
  public Long activateInternal(Long processId, String suggestionsJson) throws InsufficientPrivilegesException, MiningSuggestionException {
    MiningProcess miningProcess = miningProcessService.getById(processId);
    MiningScopeSuggestion scopeSuggestion = createMiningScopeSuggestion(miningProcess, suggestionsJson);
    return miningSuggestionDataManager.saveMiningSuggestion(scopeSuggestion);
  }

  public static MiningScopeSuggestion createMiningScopeSuggestion(MiningProcess miningProcess, String jsonText) {
    MiningScopeSuggestion scopeSuggestion = new MiningScopeSuggestion();
    scopeSuggestion.setSuggestionsJson(jsonText);
    // The creation time is taken from the system clock in epoch milliseconds when the entity is
    // built, not when it is saved.
    scopeSuggestion.setCreatedTime(System.currentTimeMillis());
    scopeSuggestion.setMiningProcess(miningProcess);
    return scopeSuggestion;
  }
}
