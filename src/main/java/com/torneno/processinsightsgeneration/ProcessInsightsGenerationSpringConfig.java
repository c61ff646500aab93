/*
 * Spring configuration that wires the process insights expression functions and copilot config
 * reactions. It defines the annotation-generation feature toggle, builds the region-check function
 * from a RegionConfiguration and the copilot listing function from the config-override registry
 * and prompt provider, then registers those two functions under their FN_ID keys in one
 * FunctionSupplier. The update and delete reactions are separate beans built around the same
 * CopilotConfigService, so they share whatever state that service holds.
 */
package com.torneno.processinsightsgeneration;

import com.appian.copilot.consumer.configuration.RegionConfiguration;
import com.appian.copilot.providers.prompt.PromptTemplateProvider;
import com.appian.copilot.registry.CopilotRegistry;
import com.appian.copilot.registry.tunable.service.CopilotConfigService;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.processinsightsgeneration.functions.DeleteCopilotReaction;
import com.torneno.processinsightsgeneration.functions.GetCopilotsFunction;
import com.torneno.processinsightsgeneration.functions.IsAwsBedrockRegionSupportedForProcessInsightsFunction;
import com.torneno.processinsightsgeneration.functions.UpdateCopilotReaction;
import com.google.common.collect.ImmutableMap;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProcessInsightsGenerationSpringConfig {
    /**
     * Toggle key for the definition below, which is built with false as its second argument.
     */
    public static final String COPILOT_ANNOTATION_GENERATION_FT =
            "ae.insights-copilot.annotation-generation";

    @Bean
    public FeatureToggleDefinition insightsCopilotAnnotationGenerationFeatureToggle() {
        return new FeatureToggleDefinition(COPILOT_ANNOTATION_GENERATION_FT, false);
    }

    @Bean
    public FunctionSupplier processInsightsGenerationFunctionSupplier(
            IsAwsBedrockRegionSupportedForProcessInsightsFunction isAwsBedrockRegionSupportedForProcessInsightsFunction,
            GetCopilotsFunction getCopilotsFunction) {
        // Guava's builder throws at build() when two entries share a key, so if both FN_ID values
        // were equal the context would fail to start rather than one function silently replacing
        // the other.
        ImmutableMap<Id, Function> fns = ImmutableMap.<Id, Function>builder()
                .put(
                        IsAwsBedrockRegionSupportedForProcessInsightsFunction.FN_ID,
                        isAwsBedrockRegionSupportedForProcessInsightsFunction)
                .put(GetCopilotsFunction.FN_ID, getCopilotsFunction)
                .build();
        return new FunctionSupplier(fns);
    }

    @Bean
    IsAwsBedrockRegionSupportedForProcessInsightsFunction isAwsBedrockRegionSupportedForProcessInsightsFunction(
            RegionConfiguration regionConfiguration) {
        return new IsAwsBedrockRegionSupportedForProcessInsightsFunction(regionConfiguration);
    }

    /**
     * The qualifiers select beans by name, so this function reads the config-override registry and
     * prompt provider rather than any other CopilotRegistry or PromptTemplateProvider beans in the
     * context.
     */
    @Bean
    GetCopilotsFunction getCopilotTemplatesFunction(
            @Qualifier("configOverrideCopilotRegistry") CopilotRegistry copilotRegistry,
            @Qualifier("configOverridePromptTemplateProvider") PromptTemplateProvider promptTemplateProvider) {
        return new GetCopilotsFunction(copilotRegistry, promptTemplateProvider);
    }

    /**
     * Spring takes the bean name from the method name, so this bean is named
     * updateCopilotTemplateReaction, not after its class; lookups by name must use this name.
     */
    @Bean
    UpdateCopilotReaction updateCopilotTemplateReaction(CopilotConfigService copilotConfigService) {
        return new UpdateCopilotReaction(copilotConfigService);
    }

    @Bean
    DeleteCopilotReaction deleteCopilotTemplateReaction(CopilotConfigService copilotConfigService) {
        return new DeleteCopilotReaction(copilotConfigService);
    }
}
