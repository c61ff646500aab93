package com.torneno.processinsightsgeneration.views.data;

import com.torneno.generation.data.AbstractPipelineData;

import java.io.Serializable;

/**
 * Pipeline data class to store the raw response of the suggested views generation
 */
public class SuggestedViewsResponsePipelineData extends AbstractPipelineData<String, MiningProcessInfo> {

  /**
   * In this flow the validation action fills the content with the filtered JSON, not the
   * unprocessed model text.
   */
  public SuggestedViewsResponsePipelineData(
          String response, MiningProcessInfo miningProcessInfo
          , Serializable pipelineId, Serializable taskId) {
    super(response, miningProcessInfo, pipelineId, taskId);
  }
}
