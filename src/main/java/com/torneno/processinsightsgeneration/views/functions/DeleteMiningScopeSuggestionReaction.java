/*
 * Exposes a reaction that deletes the stored scope suggestion of a mining process, taking the
 * process id as its single argument. It returns a success map with no content or, on any
 * exception, logs it and returns an error map.
 */
package com.torneno.processinsightsgeneration.views.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class DeleteMiningScopeSuggestionReaction implements ReactionFunction {
  private static final Logger LOG = LoggerFactory.getLogger(DeleteMiningScopeSuggestionReaction.class);
  private final MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager;

  public DeleteMiningScopeSuggestionReaction(MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager) {
    this.miningSuggestionDataManager = miningSuggestionDataManager;
  }

  @Override
  public String getKey() {
    return "phq_deleteMiningScopeSuggestion";
  }

  @Override
  public Value activate(Value[] args) {
    try {
      // The argument count check is inside the try, so a wrong count ends as an error map, the
      // same way a failed delete does, and does not propagate.
      ParameterCountException.check(args, 1, 1);
      Long processId = args[0].getRuntimeValue().longValue();
      miningSuggestionDataManager.deleteMiningSuggestionByParentId(processId);
      return FunctionReturnHelper.returnSuccessMap(null);
    } catch (Exception e) {
      LOG.error("Failed to delete MiningScopeSuggestion", e);
    }
    return FunctionReturnHelper.returnErrorMap();
  }
}
