/*
 * Expression function that lists copilot settings for a set of ids. Each id from the optional
 * copilotIdsMap argument is looked up in the config-override registry for model, temperature and
 * token settings, and in the prompt provider for the system prompt. These pieces are gathered into
 * a CopilotConfigDto and flattened into one dictionary per id. The returned list of maps holds the
 * same five fields that UpdateCopilotReaction takes as arguments.
 */
package com.torneno.processinsightsgeneration.functions;

import com.appian.copilot.providers.CopilotDto;
import com.appian.copilot.providers.error.CopilotPromptException;
import com.appian.copilot.providers.prompt.PromptTemplateProvider;
import com.appian.copilot.registry.CopilotRegistry;
import com.appian.copilot.registry.tunable.CopilotConfigDto;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressFBWarnings({"EI_EXPOSE_REP2", "SE_BAD_FIELD"})
public class GetCopilotsFunction extends Function {
    private static final long serialVersionUID = 1L;
    public static final String FN_NAME = "phq_copilotConfig_getCopilots";
    private static final String COPILOT_IDS_MAP_KEY = "copilotIdsMap";
    private static final String SYSTEM_PROMPT_KEY = "systemPrompt";
    private static final String COPILOT_TEMPERATURE_KEY = "temperature";
    private static final String COPILOT_MODEL_NAME_KEY = "modelName";
    private static final String COPILOT_MAX_TOKENS_KEY = "maxTokens";
    public static final String COPILOT_ID_KEY = "copilotId";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    private final CopilotRegistry configOverrideCopilotRegistry;
    private final PromptTemplateProvider promptTemplateProvider;

    public GetCopilotsFunction(CopilotRegistry copilotRegistry,
            final PromptTemplateProvider promptTemplateProvider) {
        this.configOverrideCopilotRegistry = copilotRegistry;
        this.promptTemplateProvider = promptTemplateProvider;
        this.keywordHelper = KeywordedFunctionHelper.builder()
                .optional(COPILOT_IDS_MAP_KEY)
                .build(this);
    }

    private final transient KeywordedFunctionHelper keywordHelper;

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context)
            throws KeywordedFunctionHelper.KeywordedParameterException {
        KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
        // Only the dictionary's values are used as copilot ids, each converted with toString();
        // its keys are ignored.
        ImmutableDictionary copilotIdsMap = (ImmutableDictionary) params.get(COPILOT_IDS_MAP_KEY);

        List<ImmutableDictionary> allCopilotDictionaries = new ArrayList<>();
        // The dictionary's iteration order sets the order of the returned list, one map per value,
        // so duplicate values produce duplicate entries.
        copilotIdsMap.values().forEach(copilotId -> {
            CopilotDto copilotDto = configOverrideCopilotRegistry.fromId(copilotId.toString());
            String systemPrompt;
            try {
                systemPrompt = promptTemplateProvider.getTemplateSourceCode(copilotId.toString());
            } catch (CopilotPromptException e) {
                // A checked CopilotPromptException cannot leave the lambda, so it is rethrown
                // unchecked; this aborts the whole call rather than skipping that copilot.
                throw new RuntimeException("Failed to get system prompt", e);
            }
            // Missing settings fall back to zero. An empty temperature becomes 0.0f. Optional.map
            // turns a null result into empty, so a configuration without "max_tokens", or no
            // configuration at all, gives maxTokens 0.
            CopilotConfigDto configuredCopilotOverride = new CopilotConfigDto(
                    systemPrompt, copilotDto.getTemperature().orElse(0.0f), copilotId.toString(),
                    copilotDto.getModelType(),
                    copilotDto.getConfiguration()
                            .map(configuration -> (Integer) ((Map<?, ?>) configuration).get("max_tokens"))
                            .orElse(0)
            );
            // The float temperature widens to double exactly, so 0.7f comes out as about
            // 0.699999988, not 0.7.
            allCopilotDictionaries.add(
                    (FluentImmutableDictionary.create()
                            .put(COPILOT_TEMPERATURE_KEY,
                                    Type.DOUBLE.valueOf(Double.valueOf(configuredCopilotOverride.temperature())))
                            .put(COPILOT_MODEL_NAME_KEY, Type.STRING.valueOf(configuredCopilotOverride.modelName()))
                            .put(COPILOT_ID_KEY, Type.STRING.valueOf(configuredCopilotOverride.copilotId()))
                            .put(SYSTEM_PROMPT_KEY, Type.STRING.valueOf(configuredCopilotOverride.systemPrompt()))
                            .put(COPILOT_MAX_TOKENS_KEY,
                                    Type.INTEGER.valueOf(Integer.valueOf(configuredCopilotOverride.maxTokens())))
                            .toImmutableDictionary())
            );
        });
        // An empty copilotIdsMap yields an empty list.
        return Type.LIST_OF_MAP.valueOf(allCopilotDictionaries.toArray(new ImmutableDictionary[0]));
    }
}
