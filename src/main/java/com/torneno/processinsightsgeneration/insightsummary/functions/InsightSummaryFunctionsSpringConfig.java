/*
 * Spring wiring for the insight summary functions. It declares the cached-summary lookup, the
 * generate reaction and the cancel reaction as beans, and publishes the lookup through a function
 * supplier keyed by its id. The cache, insight service, observer and qualified pipeline that these
 * bean methods take must be resolvable from this context together with the imported
 * configurations.
 */
package com.torneno.processinsightsgeneration.insightsummary.functions;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.services.GenerationPipelineCache;
import com.torneno.generation.services.GenerationPipelineServicesSpringConfig;
import com.torneno.processHq.persistence.ProcessHqPersistenceSpringConfig;
import com.torneno.processHq.persistence.service.MiningInsightService;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.actions.InsightSummaryActionsSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.observer.InsightSummaryObserverSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.observer.InsightSummaryPhqActionObserver;
import com.google.common.collect.ImmutableMap;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    GenerationPipelineServicesSpringConfig.class,
    ProcessHqPersistenceSpringConfig.class,
    ProcessInsightsGenerationSpringConfig.class,
    InsightSummaryActionsSpringConfig.class,
    InsightSummaryObserverSpringConfig.class })
public class InsightSummaryFunctionsSpringConfig {

  // Only the lookup function goes into the supplier's map, under its system-domain id; the two
  // reactions are not added to it.
  @Bean
  public FunctionSupplier processInsightsSummaryFunctionSupplier(
      GetCachedInsightSummaryFunction getCachedInsightSummaryFunction) {

    ImmutableMap<Id, Function> fns = ImmutableMap.<Id, Function>builder()
        .put(GetCachedInsightSummaryFunction.FN_ID, getCachedInsightSummaryFunction)
        .build();

    return new FunctionSupplier(fns);
  }

  // The qualifier must match the name of a pipeline bean, or injection of the GenerationPipeline
  // fails.
  @Bean
  GenerateInsightSummaryReaction generateInsightSummaryReaction(
      InsightSummaryPhqActionObserver generationObserver,
      @Qualifier("RegenerateInsightSummary") GenerationPipeline<PipelineData<Long, Void>> generationPipeline) {

    return new GenerateInsightSummaryReaction(generationObserver, generationPipeline);
  }

  // The bean is named cancelGenerateInsightSummaryReaction after this method, not after its class.
  @Bean
  CancelInsightSummaryGenerationReaction cancelGenerateInsightSummaryReaction(
      GenerationPipelineCache generationPipelineCache,
      MiningInsightService miningInsightService) {

    return new CancelInsightSummaryGenerationReaction(generationPipelineCache, miningInsightService);
  }

  // This bean instance is the one passed into the function supplier above, so both share the same
  // cache and insight service.
  @Bean
  GetCachedInsightSummaryFunction getCachedInsightSummaryFunction(
      GenerationPipelineCache generationPipelineCache,
      MiningInsightService miningInsightService) {

    return new GetCachedInsightSummaryFunction(generationPipelineCache, miningInsightService);
  }
}
