/*
 * Exposes a keyword function that looks up the cached scope suggestion for a mining process id
 * through the data manager. When one exists, it converts it to a suggestion DTO and returns that
 * inside a success map. A missing suggestion and a failed lookup both end in the same error map,
 * so callers can tell them apart only through the logs: the first is logged at info, the second at
 * error.
 */
package com.torneno.processinsightsgeneration.views.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Value;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.processinsightsgeneration.views.util.MiningScopeSuggestionDtoConverter;
import com.torneno.type.cdt.value.ProcessMiningScopeSuggestionDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function that fetches the saved AI suggestion for a specific mining scope parent process.
 * Returns a success map with a ProcessMiningScopeSuggestionDto, or an error map if none is found.
 */
public class GetCachedMiningScopeSuggestionFunction extends Function {
  private static final Logger LOG = LoggerFactory.getLogger(GetCachedMiningScopeSuggestionFunction.class);
  private static final long serialVersionUID = 1L;
  static final String FN_NAME = "phq_getCachedMiningScopeSuggestion";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  static final String PARAM_PROCESS_ID = "processId";

  /**
   * Built in the constructor with processId as its only parameter, required and not null.
   */
  private final transient KeywordedFunctionHelper keywordHelper;
  private final transient MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager;

  public GetCachedMiningScopeSuggestionFunction(MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager) {
    super();
    this.miningSuggestionDataManager = miningSuggestionDataManager;
    keywordHelper = KeywordedFunctionHelper.builder()
        .requiredNotNull(PARAM_PROCESS_ID)
        .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
    // Read before the try, so an exception while reading the argument is not caught here; it
    // leaves eval instead of becoming an error map.
    Long processId = params.getLong(PARAM_PROCESS_ID);
    try {
      MiningScopeSuggestion miningScopeSuggestion = miningSuggestionDataManager.getMiningSuggestionByParentId(processId);
      if (miningScopeSuggestion != null) {
        // The conversion is inside the try, so a suggestion that fails to convert is reported like
        // a failed lookup.
        ProcessMiningScopeSuggestionDto processMiningScopeSuggestionDto = MiningScopeSuggestionDtoConverter.convertToDtoFromSuggestion(miningScopeSuggestion);
        return FunctionReturnHelper.returnSuccessMap(processMiningScopeSuggestionDto.toValue());
      }
      LOG.info("Did not find any saved MiningScopeSuggestion for process with id {}", processId);
    } catch (Exception e) {
      LOG.error("Failed when attempting to fetch saved MiningScopeSuggestion for process with id {}", processId, e);
    }
    return FunctionReturnHelper.returnErrorMap();
  }
}
