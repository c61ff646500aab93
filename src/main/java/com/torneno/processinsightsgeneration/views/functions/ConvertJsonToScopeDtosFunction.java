/*
 * Turns a raw AI response into view scope values. eval reads four keyword arguments and builds a
 * set of allowed activities and a map from each attribute name to its allowed values. It hands
 * these to the parsing helper, which returns the views it accepts. Each accepted view is mapped by
 * convertGeneratedViewToScopeDto into a scope DTO with a baseline filter group, and the DTOs are
 * collected into a list wrapped in a success map.
 */
package com.torneno.processinsightsgeneration.views.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ProcessMiningFilterGroupComparisonFunction;
import com.torneno.core.util.FluentValueList;
import com.torneno.processHq.dtoConverters.ProcessMiningFilterGroupConverter;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.views.util.AiSuggestedViewsParsingHelper;
import com.torneno.processinsightsgeneration.views.util.AttributeFilter;
import com.torneno.type.cdt.value.ProcessMiningFilterGroup;
import com.torneno.type.cdt.value.ProcessMiningScopeDto;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function to parse raw AI generated views JSON, verify the data points, and return the valid views as ProcessMiningScopeDto objects.
 * Returns type is a map of success status and content. Here's an example of the content:
 * {
 *   success : 1,
 *   content : {<ProcessMiningScopeDto1>, <ProcessMiningScopeDto2>, ...}
 * }
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class ConvertJsonToScopeDtosFunction extends Function {
  private static final Logger LOG = LoggerFactory.getLogger(ConvertJsonToScopeDtosFunction.class);

  private static final long serialVersionUID = 1L;
  static final String FN_NAME = "phq_convertJsonToScopeDtos";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  static final String PARAM_RAW_RESPONSE = "response";
  static final String PARAM_LOG_ID = "miningLogId";
  static final String PARAM_VALID_ACTIVITIES = "validActivities";
  static final String PARAM_VALID_ATTRIBUTES = "validAttributes";

  private final transient KeywordedFunctionHelper keywordHelper;
  private final transient AiSuggestedViewsParsingHelper aiSuggestedViewsParsingHelper;
  // Passed through to the filter group converter for every view built, and read nowhere else in
  // this class.
  private final transient Supplier<Long> currentTimeSupplier;

  public ConvertJsonToScopeDtosFunction(
      AiSuggestedViewsParsingHelper aiSuggestedViewsParsingHelper,
      Supplier<Long> currentTimeSupplier) {
    super();
    this.aiSuggestedViewsParsingHelper = aiSuggestedViewsParsingHelper;
    this.currentTimeSupplier = currentTimeSupplier;
    // All four parameters are registered as required and not null.
    keywordHelper = KeywordedFunctionHelper.builder()
        .requiredNotNull(PARAM_RAW_RESPONSE)
        .requiredNotNull(PARAM_LOG_ID)
        .requiredNotNull(PARAM_VALID_ACTIVITIES)
        .requiredNotNull(PARAM_VALID_ATTRIBUTES)
        .build(this);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
    String rawResponse = (String) params.get(PARAM_RAW_RESPONSE);
    String logId = (String) params.get(PARAM_LOG_ID);
    // Set.of throws on duplicate or null elements. This line sits outside the try, so a repeated
    // activity name reaches the caller as an exception rather than as an error map.
    Set<String> validActivities = Set.of((String[]) Type.LIST_OF_STRING.castStorage(params.getValue(PARAM_VALID_ACTIVITIES), context));
    Value validAttributesValue = params.getValue(PARAM_VALID_ATTRIBUTES);
    // Each dictionary needs a name and an attributeValues list; for example {name: Region,
    // attributeValues: {East, West}} becomes Region mapped to {East, West}. Collectors.toMap
    // throws when two dictionaries share a name, again outside the try.
    Map<String, Set<String>> validAttributes = Arrays.stream((ImmutableDictionary[]) Type.LIST_OF_MAP.castStorage(validAttributesValue, context))
        .collect(Collectors.toMap(
        imap -> (String) Type.STRING.castStorage(imap.get("name"), context),
        imap -> Set.of((String[]) Type.LIST_OF_STRING.castStorage(imap.get("attributeValues"), context))
    ));

    // Any failure from here on, in validation or in converting a single view, drops the whole
    // batch: the error is logged and an error map is returned with no partial list.
    try {
      List<AiSuggestedViewsParsingHelper.GeneratedView> validGeneratedViews = aiSuggestedViewsParsingHelper
          .validateJsonAndConvertToGeneratedViews(rawResponse, validActivities, validAttributes, false);
      FluentValueList resultList = FluentValueList.create();

      validGeneratedViews.stream()
          .map(generatedView -> {
            ProcessMiningScopeDto scopeDto = convertGeneratedViewToScopeDto(generatedView, logId);
            return scopeDto.toValue();
          })
          .forEach(resultList::add);

      return FunctionReturnHelper.returnSuccessMap(resultList.toValue());
    } catch (Exception e) {
      LOG.error("Failed to convert JSON to View DTOs", e);
      return FunctionReturnHelper.returnErrorMap();
    }
  }

  // Every view gets a new DTO marked valid, named by the view title and described by its
  // reasoning. End activities, excluded activities and attribute filters go into one filter group
  // compared by average, with an empty set for the remaining argument.
  private ProcessMiningScopeDto convertGeneratedViewToScopeDto(AiSuggestedViewsParsingHelper.GeneratedView generatedView, String logId) {
    List<AttributeFilter> attributeFilters = generatedView.attributes();
    // A view whose attributes are null gets an empty list here before reaching the converter.
    ProcessMiningFilterGroup processMiningFilterGroup = ProcessMiningFilterGroupConverter.createProcessMiningFilterGroup(
        generatedView.endActivities(), generatedView.activitiesToExclude(),
        attributeFilters == null ? Collections.emptyList() : attributeFilters,
        ProcessMiningFilterGroupComparisonFunction.AVERAGE,
        Collections.emptySet(), currentTimeSupplier
    );

    ProcessMiningScopeDto scopeDto = new ProcessMiningScopeDto();
    scopeDto.setLogId(logId);
    scopeDto.setName(generatedView.title());
    scopeDto.setDescription(generatedView.reasoning());
    scopeDto.setInvalid(false);
    scopeDto.setBaselineFilters(processMiningFilterGroup);
    return scopeDto;
  }
}
