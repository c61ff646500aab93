/*
 * Validated result item of the summary pipeline. The parsed summary record is the content and the
 * mining insight is the business data, with the pipeline and task ids passed to the base class
 * unchanged.
 */
package com.torneno.processinsightsgeneration.insightsummary.data;

import com.torneno.generation.data.AbstractPipelineData;
import com.torneno.processHq.persistence.entities.MiningInsight;

import java.io.Serializable;

public class InsightSummaryResponsePipelineData extends AbstractPipelineData<InsightSummaryRecord, MiningInsight> {

  public InsightSummaryResponsePipelineData(
      InsightSummaryRecord generatedSummary,
      MiningInsight miningInsight,
      Serializable pipelineId,
      Serializable taskId) {

    super(generatedSummary, miningInsight, pipelineId, taskId);
  }
}
