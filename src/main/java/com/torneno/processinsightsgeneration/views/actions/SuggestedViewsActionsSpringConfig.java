/*
 * Wires the view-suggestion generation pipeline as a chain of four actions: the request action
 * builds the prompt, the LLM call action sends it through the copilot bridge, the validation
 * action checks the reply, and the save action stores it. Each stage gets a SyncActionExecutor
 * that pairs the pipeline controller with the stage after it. The beans are therefore declared
 * from the last stage backwards, and Spring creates each successor first. The pipeline bean
 * registers itself with the registry when it is created.
 */
package com.torneno.processinsightsgeneration.views.actions;

import com.appian.copilot.consumer.bridge.CopilotRequestBridge;
import com.torneno.generation.actions.LLMCopilotCallAction;
import com.torneno.generation.actions.executors.ActionExecutor;
import com.torneno.generation.actions.executors.SyncActionExecutor;
import com.torneno.generation.copilot.GenerationCopilotRegistry;
import com.torneno.generation.data.AbstractLLMPromptPipelineData;
import com.torneno.generation.data.LLMResponsePipelineData;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.GenerationPipelineBuilder;
import com.torneno.generation.pipeline.PipelinePurpose;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.generation.services.GenerationPipelineRegistry;
import com.torneno.generation.services.GenerationPipelineServicesSpringConfig;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacade;
import com.torneno.processHq.copilot.ProcessInsightsGenerationFacadeSpringConfig;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.persistence.ProcessInsightsGenerationPersistenceSpringConfig;
import com.torneno.processinsightsgeneration.persistence.entities.MiningScopeSuggestion;
import com.torneno.processinsightsgeneration.service.MiningSuggestionDataManager;
import com.torneno.processinsightsgeneration.views.copilot.ViewSuggestionCopilot;
import com.torneno.processinsightsgeneration.views.data.MiningProcessInfo;
import com.torneno.processinsightsgeneration.views.data.SuggestedViewsResponsePipelineData;
import com.torneno.processinsightsgeneration.views.service.SuggestedViewsServiceSpringConfig;
import com.torneno.processinsightsgeneration.views.util.AiSuggestedViewsParsingHelper;
import com.torneno.tracing.SafeTracer;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  GenerationPipelineServicesSpringConfig.class,
  ProcessInsightsGenerationFacadeSpringConfig.class,
  ProcessInsightsGenerationSpringConfig.class,
  ProcessInsightsGenerationPersistenceSpringConfig.class,
  SuggestedViewsServiceSpringConfig.class
})
public class SuggestedViewsActionsSpringConfig {

  // Shared qualifier name that tags the LLM call bean and selects it at the request action's
  // injection point, so both uses must stay in step.
  public static final String VIEW_SUGGESTIONS_LLM_CALL = "ViewSuggestionsLLMCall";
  // Used both as the registered pipeline id and as the qualifier of the pipeline bean.
  public static final String VIEW_SUGGESTIONS_PIPELINE_ID = "MiningViewSuggestions";
  public static final String VIEW_SUGGESTIONS_PIPELINE_NAME = "Mining Scope Suggestions Generation";
  private static final String VIEW_SUGGESTIONS_PIPELINE_DESC =
      "This LLM-based generation pipeline analyzes the specified Mining Process and\n"
      + "generates suggestions for front-end creation of Mining Scopes associated with the Mining Process.\n";

  @Bean
  public ViewSuggestionCopilot viewSuggestionCopilot(GenerationCopilotRegistry generationCopilotRegistry) {
    return new ViewSuggestionCopilot(generationCopilotRegistry);
  }

  // Last stage of the chain; it builds its own final executor, so no successor is passed here.
  @Bean
  SuggestedViewsSaveAction suggestedViewsSaveAction(MiningSuggestionDataManager<MiningScopeSuggestion> miningSuggestionDataManager) {
    return new SuggestedViewsSaveAction(miningSuggestionDataManager);
  }

  @Bean
  SuggestedViewsValidationAction suggestedViewsValidationAction(
          GenerationPipelineController generationPipelineController,
          AiSuggestedViewsParsingHelper aiSuggestedViewsParsingHelper,
          SuggestedViewsSaveAction suggestedViewsSaveAction) {
    // Hands the validation result on to the save action.
    ActionExecutor<SuggestedViewsResponsePipelineData> actionExecutor =
        new SyncActionExecutor<>(generationPipelineController, suggestedViewsSaveAction);
    return new SuggestedViewsValidationAction(aiSuggestedViewsParsingHelper, actionExecutor);
  }

  // The LLM call stage; its executor forwards the response data to the validation action.
  @Bean
  @Qualifier(VIEW_SUGGESTIONS_LLM_CALL)
  LLMCopilotCallAction<MiningProcessInfo> suggestedViewsLLMCopilotCallAction(
          GenerationPipelineController generationPipelineController,
          @Qualifier("configOverrideCopilotRequestBridge")
          CopilotRequestBridge copilotRequestBridge,
          SafeTracer safeTracer,
          SuggestedViewsValidationAction suggestedViewsValidationAction ) {
    ActionExecutor<LLMResponsePipelineData<MiningProcessInfo>> actionExecutor =
        new SyncActionExecutor<>(generationPipelineController, suggestedViewsValidationAction);
    // Combines the copilot bridge, the tracer and the executor into the call stage, so whatever
    // this stage produces goes to the validation action.
    return new LLMCopilotCallAction<>(copilotRequestBridge, safeTracer, actionExecutor);
  }

  @Bean
  SuggestedViewsRequestPipelineAction suggestedViewsRequestPipelineAction(
          ProcessInsightsGenerationFacade processInsightsGenerationFacade,
          ViewSuggestionCopilot viewSuggestionCopilot,
          GenerationPipelineController generationPipelineController,
          @Qualifier(VIEW_SUGGESTIONS_LLM_CALL) LLMCopilotCallAction<MiningProcessInfo> suggestedViewsLLMCopilotCallAction) {
    // The prompt data built by the request action is passed to the LLM call stage through this
    // executor.
    ActionExecutor<AbstractLLMPromptPipelineData<MiningProcessInfo>> actionExecutor =
        new SyncActionExecutor<>(generationPipelineController, suggestedViewsLLMCopilotCallAction);
    // Only the GenerationCopilot held by the ViewSuggestionCopilot bean is passed, so the request
    // action builds its prompts with that copilot.
    return new SuggestedViewsRequestPipelineAction(processInsightsGenerationFacade,
            viewSuggestionCopilot.getGenerationCopilot(), actionExecutor);
  }

  @Bean
  @Qualifier(VIEW_SUGGESTIONS_PIPELINE_ID)
  public GenerationPipeline<PipelineData<String, Void>> suggestedViewsGenerationPipeline(
      GenerationPipelineRegistry generationPipelineRegistry,
      SuggestedViewsRequestPipelineAction suggestedViewsRequestPipelineAction) {
    // Entry point of the chain: the pipeline takes a String request and starts at the request
    // action, which treats the content as a mining log id. The target class ties it to
    // MiningProcess objects, and the purpose marks it as content generation.
    GenerationPipeline<PipelineData<String, Void>> generationPipeline =
        GenerationPipelineBuilder.newBuilder()
            .pipelineId(VIEW_SUGGESTIONS_PIPELINE_ID)
            .pipelineName(VIEW_SUGGESTIONS_PIPELINE_NAME)
            .description(VIEW_SUGGESTIONS_PIPELINE_DESC)
            .requestAction(suggestedViewsRequestPipelineAction)
            .targetClass(MiningProcess.class)
            .purpose(PipelinePurpose.CONTENT_GENERATION)
            .build();
    // Registration is a side effect of bean creation, so the registry knows this pipeline only
    // after Spring has called this method.
    generationPipelineRegistry.registerPipeline(generationPipeline);
    return generationPipeline;
  }
}
