/*
 * Output of the validation step: it holds the validated ChatKpiRecord list as content and the
 * MiningScopeInfo as business data, under the pipeline and task ids of the run that produced them.
 */
package com.torneno.processinsightsgeneration.kpis.data;

import com.torneno.generation.data.AbstractPipelineData;
import com.torneno.processinsightsgeneration.kpis.kpiBuilders.ChatKpiRecord;

import java.io.Serializable;
import java.util.List;

public class SuggestedKpisResponsePipelineData extends AbstractPipelineData<List<ChatKpiRecord>, MiningScopeInfo> {
    public SuggestedKpisResponsePipelineData(List<ChatKpiRecord> suggestedKpis, MiningScopeInfo miningScopeInfo,
                                             Serializable pipelineId, Serializable taskId) {
        super(suggestedKpis, miningScopeInfo, pipelineId, taskId);
    }
}
