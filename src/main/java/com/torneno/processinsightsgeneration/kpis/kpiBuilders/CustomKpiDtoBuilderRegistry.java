/*
 * Maps each KPI type to the builder that reports it, using an immutable map built once from the
 * given builder list. It also converts a record's KPI type text into a KpiTypeFromGenAi for that
 * lookup.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Set;

public class CustomKpiDtoBuilderRegistry {

    private final ImmutableMap<KpiTypeFromGenAi, CustomKpiDtoBuilder> kpiTypeCustomKpiDtoBuilderMap;

    public CustomKpiDtoBuilderRegistry(List<CustomKpiDtoBuilder> customKpiDtoBuilderList) {
        ImmutableMap.Builder<KpiTypeFromGenAi, CustomKpiDtoBuilder> builder = ImmutableMap.builder();
        for (CustomKpiDtoBuilder customKpiDtoBuilder : customKpiDtoBuilderList) {
            Set<KpiTypeFromGenAi> kpiTypeFromGenAis = customKpiDtoBuilder.getKpiTypes();
            for (KpiTypeFromGenAi kpiTypeFromGenAi : kpiTypeFromGenAis) {
                // ImmutableMap.Builder rejects duplicate keys when build runs, so two builders
                // that report the same type cause construction to fail with
                // IllegalArgumentException.
                builder.put(kpiTypeFromGenAi, customKpiDtoBuilder);
            }
        }
        kpiTypeCustomKpiDtoBuilderMap = builder.build();
    }

    public KpiTypeFromGenAi getKpiTypeFromGenAi(ChatKpiRecord chatKpiRecord) {
        return KpiTypeFromGenAi.getByTypeName(chatKpiRecord.kpiType());
    }

    public CustomKpiDtoBuilder getCustomKpiDtoBuilder(KpiTypeFromGenAi kpiTypeFromGenAi) {
        // The result is null for a type that no registered builder reported.
        return kpiTypeCustomKpiDtoBuilderMap.get(kpiTypeFromGenAi);
    }
}
