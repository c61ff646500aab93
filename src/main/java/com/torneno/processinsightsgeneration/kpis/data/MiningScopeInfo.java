/*
 * Binds the generic mining info holder to a MiningScope, handing the scope, its activities,
 * categorical attributes and numeric attributes straight to AbstractMiningInfo. It serves as the
 * business data carried through the KPI suggestion pipeline.
 */
package com.torneno.processinsightsgeneration.kpis.data;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.processinsightsgeneration.data.AbstractMiningInfo;

import java.util.List;
import java.util.Map;

public class MiningScopeInfo extends AbstractMiningInfo<MiningScope> {

    public MiningScopeInfo(MiningScope miningScope, List<String> sortedActivities,
            List<CopilotPromptAttributeValues> filteredAndSortedCategoricalAttributes,
            List<Map<String, Object>> numericAttributes) {
        super(miningScope, sortedActivities, filteredAndSortedCategoricalAttributes, numericAttributes);
    }

}
