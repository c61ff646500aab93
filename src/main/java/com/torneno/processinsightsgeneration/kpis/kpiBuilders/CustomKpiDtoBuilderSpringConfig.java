/*
 * Registers the four builders as Spring beans, and a registry built from every CustomKpiDtoBuilder
 * bean, which Spring collects into the list parameter.
 */
package com.torneno.processinsightsgeneration.kpis.kpiBuilders;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CustomKpiDtoBuilderSpringConfig {
    @Bean
    public AggregationKpiBuilder aggregationKpiBuilder() {
        return new AggregationKpiBuilder();
    }

    @Bean
    public CountKpiBuilder countKpiBuilder() {
        return new CountKpiBuilder();
    }

    @Bean
    public DurationKpiBuilder durationKpiBuilder() {
        return new DurationKpiBuilder();
    }

    @Bean
    public SlaKpiBuilder slaKpiBuilder() {
        return new SlaKpiBuilder();
    }

    @Bean
    public CustomKpiDtoBuilderRegistry customKpiDtoBuilderRegistry(List<CustomKpiDtoBuilder> customKpiDtoBuilderList) {
        return new CustomKpiDtoBuilderRegistry(customKpiDtoBuilderList);
    }
}
