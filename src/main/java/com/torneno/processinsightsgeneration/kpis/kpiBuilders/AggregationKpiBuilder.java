/*
 * Turns a chat KPI record of the aggregation type into a pinned custom KPI that applies the
 * record's statistic to one numeric attribute. isChatKpiRecordValid should run before
 * buildProcessMiningCustomKpiDto. The builder assumes the aggregation names a measure-option
 * constant and that the attribute name is present, and the validator's checks make sure of both.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiDisplayType;
import com.torneno.core.expr.portable.cdt.ProcessMiningCustomKpiMeasureOption;
import com.torneno.type.cdt.value.ProcessMiningCustomKpiDto;
import com.torneno.type.cdt.value.ProcessMiningNumericAttributeStatisticKpiDto;
import com.torneno.type.cdt.value.ProcessMiningStatisticKpiDto;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.AGGREGATION;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.NUMERIC_ATTRIBUTE_NAME;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.REASONING;
import static com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecordValidator.ChatKpiRecordElements.TITLE;

public final class AggregationKpiBuilder implements CustomKpiDtoBuilder {

    @Override
    public Set<KpiTypeFromGenAi> getKpiTypes() {
        return Collections.singleton(KpiTypeFromGenAi.AGGREGATION);
    }

    @Override
    public boolean isChatKpiRecordValid(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi, ChatKpiRecordValidator chatKpiRecordValidator) {
        // All four elements must pass. The KPI type argument is ignored here because this builder
        // serves only AGGREGATION.
        Set<ChatKpiRecordValidator.ChatKpiRecordElements> chatKpiRecordElementsToValidate = new HashSet<>();
        chatKpiRecordElementsToValidate.add(TITLE);
        chatKpiRecordElementsToValidate.add(REASONING);
        chatKpiRecordElementsToValidate.add(AGGREGATION);
        chatKpiRecordElementsToValidate.add(NUMERIC_ATTRIBUTE_NAME);
        return chatKpiRecordValidator.validate(chatKpiRecord, chatKpiRecordElementsToValidate);
    }

    @Override
    public ProcessMiningCustomKpiDto buildProcessMiningCustomKpiDto(ChatKpiRecord chatKpiRecord, KpiTypeFromGenAi kpiTypeFromGenAi) {
        ProcessMiningCustomKpiDto customKpiDto = new ProcessMiningCustomKpiDto();
        customKpiDto.setName(chatKpiRecord.title());
        customKpiDto.setDescription(chatKpiRecord.reasoning());
        // Only the absolute display is set. Count KPIs also add a percentage display.
        customKpiDto.setDisplayType(List.of(ProcessMiningCustomKpiDisplayType.ABSOLUTE));
        customKpiDto.setIsPinned(true);
        ProcessMiningStatisticKpiDto processMiningStatisticKpiDto = new ProcessMiningStatisticKpiDto();
        // The text is upper-cased so that a lower- or mixed-case aggregation still matches the
        // constant name. valueOf throws IllegalArgumentException for a name that isn't a constant,
        // and toUpperCase on null throws NullPointerException. The validator's AGGREGATION check
        // uses the same upper-casing, so a record that passed validation does not fail here.
        processMiningStatisticKpiDto.setMeasureOption(ProcessMiningCustomKpiMeasureOption.valueOf(chatKpiRecord.aggregation().toUpperCase()));
        ProcessMiningNumericAttributeStatisticKpiDto processMiningNumericAttributeStatisticKpiDto = new ProcessMiningNumericAttributeStatisticKpiDto();
        // The numeric attribute name becomes the statistic's attribute category.
        processMiningNumericAttributeStatisticKpiDto.setAttributeCategory(chatKpiRecord.numericAttributeName());
        processMiningStatisticKpiDto.setStatisticConfig(processMiningNumericAttributeStatisticKpiDto);
        customKpiDto.setKpiType(processMiningStatisticKpiDto);
        return customKpiDto;
    }
}
