/*
 * Expression function that runs the KPI suggestion pipeline for one scope and returns the
 * suggestions as KPI DTO values. activate asks the observer to build the request data for the
 * scope id, executes the pipeline, and reads the result. Only when the status is COMPLETED does it
 * convert each ChatKpiRecord into a ProcessMiningCustomKpiDto through the builder registry and
 * return the list in a success map. Any other status, or any exception, is logged and answered
 * with an error map.
 */
package com.torneno.processinsightsgeneration.kpis.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ContextDependentReactionFunction;
import com.torneno.core.util.FluentValueList;
import com.torneno.generation.data.LongPipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.processinsightsgeneration.functions.FunctionReturnHelper;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecord;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilder;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.CustomKpiDtoBuilderRegistry;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.KpiTypeFromGenAi;
import com.torneno.processinsightsgeneration.kpis.observer.SuggestedKpiPhqActionObserver;
import com.torneno.type.cdt.value.AbstractCdt;
import com.torneno.type.cdt.value.ProcessMiningCustomKpiDto;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateAndPersistSuggestedKpisReaction implements ContextDependentReactionFunction {

    private static final Logger LOG = LoggerFactory.getLogger(GenerateAndPersistSuggestedKpisReaction.class);
    public static final String FN_NAME = "phq_generationKpiSuggestions";

    /**
     * Declared transient, so Java serialization skips these collaborators.
     */
    private final transient GenerationPipeline<PipelineData<Long, Void>> generationPipeline;
    private final transient CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry;
    private final transient SuggestedKpiPhqActionObserver generationObserver;

    public GenerateAndPersistSuggestedKpisReaction(
            GenerationPipeline<PipelineData<Long, Void>> generationPipeline,
            CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry,
            SuggestedKpiPhqActionObserver generationObserver) {
        this.generationPipeline = generationPipeline;
        this.customKpiDtoBuilderRegistry = customKpiDtoBuilderRegistry;
        this.generationObserver = generationObserver;
    }

    @Override
    public String getKey() {
        return FN_NAME;
    }

    @Override
    public Value activate(Value[] parameters, AppianScriptContext context) {
        // The count check and the id read sit outside the try, so a wrong argument count
        // propagates as an exception instead of returning the error map.
        ParameterCountException.check(parameters, 1, 1);
        Long scopeId = parameters[0].longValue();
        try {
            LongPipelineData requestPipelineData = generationObserver.createRequestPipelineData(scopeId);
            ResultPipelineData<?, ?> responseData = generationPipeline.execute(requestPipelineData);
            // Only COMPLETED counts as success. Every other status falls through to the log line
            // and the error map.
            if (responseData.getPipelineStatus() == PipelineStatus.COMPLETED) {
                // The content is read as the validated record list. A content of another type
                // fails inside the try and ends in the error map.
                List<ChatKpiRecord> validSuggestedKpis = (List<ChatKpiRecord>) responseData.getContent();
                FluentValueList valueList = new FluentValueList();
                // Records whose conversion gives null are dropped, and order is kept. Example: 3
                // records with one null DTO give a 2-element value list, and an empty record list
                // still returns a success map with an empty list.
                validSuggestedKpis.stream()
                        .map(this::convertToKpiDto)
                        .filter(Objects::nonNull)
                        .map(AbstractCdt::toValue)
                        .forEach(valueList::add);
                return FunctionReturnHelper.returnSuccessMap(valueList.toValue());
            }
            LOG.error("Received unexpected generation result: {}", responseData);
        } catch (Exception e) {
            LOG.error("Failed when attempting to generate and persist AI suggested KPIs", e);
        }
        return FunctionReturnHelper.returnErrorMap();
    }

    /**
     * Uses the same two-step lookup as the validation step, type first and then builder. The DTO
     * returned by the builder may be null, and activate filters such results out.
     */
    private ProcessMiningCustomKpiDto convertToKpiDto (ChatKpiRecord kpiRecord) {
        KpiTypeFromGenAi kpiTypeFromGenAi = customKpiDtoBuilderRegistry.getKpiTypeFromGenAi(kpiRecord);
        CustomKpiDtoBuilder customKpiDtoBuilder = customKpiDtoBuilderRegistry.getCustomKpiDtoBuilder(kpiTypeFromGenAi);
        return customKpiDtoBuilder.buildProcessMiningCustomKpiDto(kpiRecord, kpiTypeFromGenAi);
    }
}
