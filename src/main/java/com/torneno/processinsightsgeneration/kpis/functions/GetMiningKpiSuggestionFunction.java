/*
 * Serves saved KPI suggestions for a mining scope to expression callers. eval reads the two
 * keyword parameters and loads the stored suggestion for the scope. It then resolves the scope's
 * activities and attributes into a MiningScopeInfo and validates the stored suggestion JSON
 * against it. Each validated record is turned into a custom KPI DTO by a builder chosen from the
 * registry, and the DTOs are collected into a value list. The result is a success map holding the
 * generation time and that list, or an error map when nothing is saved, nothing survives
 * validation, or any step throws.
 */
package com.torneno.processinsightsgeneration.kpis.functions;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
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
import com.torneno.core.type.Cast;
import com.torneno.core.util.FluentValueList;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processHq.persistence.entities.MiningFilterGroup;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processHq.persistence.service.MiningScopeService;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.kpis.actions.SuggestedKpisValidationAction;
import com.torneno.processinsightsgeneration.kpis.data.MiningScopeInfo;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecord;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilder;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilderRegistry;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.KpiTypeFromGenAi;
import com.torneno.processinsightsgeneration.kpis.util.MiningKpiSuggestionDtoConverter;
import com.torneno.processinsightsgeneration.persistence.entities.MiningKpiSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.type.cdt.value.ProcessMiningCustomKpiDto;
import com.torneno.type.cdt.value.ProcessMiningKpiSuggestionDto;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the expression Function base, so the config can register it under FN_ID and callers
 * reach it through eval.
 */
public class GetMiningKpiSuggestionFunction extends Function{
    
    private static final Logger LOG = LoggerFactory.getLogger(GetMiningKpiSuggestionFunction.class);
    private static final long serialVersionUID = 1L;
    /**
     * The name and the system-domain id together form the key under which the Spring config
     * registers this function in its FunctionSupplier.
     */
    static final String FN_NAME = "phq_getMiningKpiSuggestion";
    static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * Keyword names of the two arguments, both declared required and non-null when the helper is
     * built in the constructor.
     */
    static final String PARAM_LOG_ID = "logId";
    static final String PARAM_SCOPE_ID = "scopeId";
    /**
     * Keys of the map that eval wraps in a successful result.
     */
    public static final String GENERATION_TIME_KEY = "generationTime";
    public static final String SUGGESTIONS_KEY = "suggestions";
    /**
     * Every dependency is transient, so none of them is written if this function is serialized.
     */
    private final transient KeywordedFunctionHelper keywordHelper;
    private final transient MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager;
    private final transient ProcessInsightsGenerationFacade processInsightsGenerationFacade;
    private final transient SuggestedKpisValidationAction suggestedKpisValidationAction;
    private final transient CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry;
    private final transient MiningScopeService miningScopeService;
    
    public GetMiningKpiSuggestionFunction(
            MiningSuggestionDataManager<MiningKpiSuggestion> miningSuggestionDataManager, 
            ProcessInsightsGenerationFacade processInsightsGenerationFacade,
            SuggestedKpisValidationAction suggestedKpisValidationAction,
            CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry,
            MiningScopeService miningScopeService
        ) {
        this.miningSuggestionDataManager = miningSuggestionDataManager;
        this.processInsightsGenerationFacade = processInsightsGenerationFacade;
        this.suggestedKpisValidationAction = suggestedKpisValidationAction;
        this.customKpiDtoBuilderRegistry = customKpiDtoBuilderRegistry;
        this.miningScopeService = miningScopeService;

        // The helper is bound to this function and declares logId and scopeId as required non-null
        // keywords; eval uses it to turn the raw argument values into a keyword map.
        this.keywordHelper = KeywordedFunctionHelper.builder()
                .requiredNotNull(PARAM_LOG_ID)
                .requiredNotNull(PARAM_SCOPE_ID)
                .build(this);
    }
    
    /*
     * Wrapper method to convert the Appian values into java types
     * */
    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        // Parameter reading sits outside the try block, so a failure here propagates to the caller
        // instead of becoming the error map.
        KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
        String logId = (String) params.get(PARAM_LOG_ID);
        Long scopeId = params.getLong(PARAM_SCOPE_ID);
        try {
            // The suggestion is looked up by its parent scope id. A missing record is logged at
            // info level and answered with the error map, not an exception.
            MiningKpiSuggestion miningKpiSuggestion = miningSuggestionDataManager.getMiningSuggestionByParentId(scopeId);
            if (miningKpiSuggestion == null) {
                LOG.info("Did not find any saved MiningKpiSuggestion for scope id {}", scopeId);
                return FunctionReturnHelper.returnErrorMap();    
            }
            ProcessMiningKpiSuggestionDto processMiningKpiSuggestionDto = MiningKpiSuggestionDtoConverter.convertToDtoFromSuggestion(miningKpiSuggestion);
            // Scope info is resolved only after a saved suggestion exists, so the facade queries
            // are skipped when there is nothing to validate.
            MiningScopeInfo miningScopeInfo = resolveMiningScopeInfo(logId, scopeId);
            FluentValueList valueList = createValueListWithValidateKpiDto(processMiningKpiSuggestionDto.getSuggestionsJson(), miningScopeInfo);
            // An empty list is not reported as success. For example, if validation keeps three
            // records and every builder returns null, the size is 0 and control falls through to
            // the error map below.
            if (valueList.size() > 0) {
                // The stored creation time is in epoch milliseconds, as set by
                // SaveMiningKpiSuggestionReaction. It is cast into a timestamp value under
                // generationTime.
                Long generationTime = miningKpiSuggestion.getCreatedTime();
                Value<?> returnValue = Type.MAP.valueOf(ImmutableDictionary.of(
                    GENERATION_TIME_KEY, Type.TIMESTAMP.valueOf(Cast.toKTimestamp(generationTime)),
                    SUGGESTIONS_KEY, valueList.toValue()
                ));
                return FunctionReturnHelper.returnSuccessMap(returnValue);
              }
        } catch (Exception e) {
            // Any exception from lookup, scope resolution, validation or DTO building is logged
            // with the scope id and reported as the error map.
            LOG.error("Failed to obtain suggested KPIs by the scope id - {}", scopeId, e);
        }
        return FunctionReturnHelper.returnErrorMap();
    }
    
    /*
     * Resolves all the data for the {@link MiningScopeInfo} object.
     * We first resolve the inputted scopeId to a {@link MiningScope} so we can get its filter entity.
     * Then we get the sorted activities, filtered and sorted categorical attributes, and numeric attributes based on the inputted logId and the filter.
     * */
    public MiningScopeInfo resolveMiningScopeInfo (String logId, Long scopeId) throws Exception {
        // The scope is loaded only to reach its filter group. All three facade queries then use
        // the same log id and filter group.
        MiningScope currentScope = miningScopeService.get(scopeId);
        MiningFilterGroup miningFilterGroup = currentScope.getMiningFilterGroup();
    
        List<String> sortedActivities = processInsightsGenerationFacade.getSortedActivities(logId, miningFilterGroup);
        List<CopilotPromptAttributeValues> filteredAndSortedCategoricalAttributes = processInsightsGenerationFacade.getFilteredAndSortedCategoricalAttributes(logId, miningFilterGroup, false, true);
        List<Map<String, Object>> numericAttributes = processInsightsGenerationFacade.getNumericAttributes(logId, miningFilterGroup);

        return new MiningScopeInfo(
            currentScope,
            sortedActivities,
            filteredAndSortedCategoricalAttributes,
            numericAttributes
        );
    }
    
    /*
     * This is a wrapper method that first parses and validates the inputted suggested KPIs LLM text, 
     * then it converts the ChatKpiRecords into ProcessMiningCustomKpiDto objects, and finally maps those into a FluentValueList of Values.
     * */
    public FluentValueList createValueListWithValidateKpiDto(String suggestionsJson, MiningScopeInfo miningScopeInfo) {
        // Validation takes the raw suggestion JSON and the scope info and returns the records that
        // passed; records it leaves out never reach the builders.
        List<ChatKpiRecord> validatedKpis = suggestedKpisValidationAction.validate(suggestionsJson, miningScopeInfo);
        FluentValueList valueList = new FluentValueList();
        // A builder may return null for a record; such records are dropped instead of being added
        // to the list.
        validatedKpis
                .stream()
                .map(this::getCustomKpiDto)
                .filter(Objects::nonNull)
                .map(dto -> dto.toValue())
                .forEach(valueList::add);

        return valueList;
    }
    
    /**
     * Uses a two-step lookup. The registry first classifies the record into a KpiTypeFromGenAi and
     * then returns the builder for that type, which receives both the record and the type.
     */
    private ProcessMiningCustomKpiDto getCustomKpiDto(ChatKpiRecord chatKpiRecord) {
        KpiTypeFromGenAi kpiTypeFromGenAi = customKpiDtoBuilderRegistry.getKpiTypeFromGenAi(chatKpiRecord);
        CustomKpiDtoBuilder customKpiDtoBuilder = customKpiDtoBuilderRegistry.getCustomKpiDtoBuilder(kpiTypeFromGenAi);
        return customKpiDtoBuilder.buildProcessMiningCustomKpiDto(chatKpiRecord, kpiTypeFromGenAi);
    }

}
