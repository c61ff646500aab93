/*
 * Carries one mining process together with its sorted activity names, categorical attribute values
 * and numeric attribute maps, passing all four unchanged to the shared mining info base.
 */
package com.torneno.processinsightsgeneration.views.data;

import com.torneno.copilot.generation.CopilotPromptAttributeValues;
import com.torneno.miningdatasync.data.MiningProcess;
import com.torneno.processinsightsgeneration.data.AbstractMiningInfo;

import java.util.List;
import java.util.Map;

public class MiningProcessInfo extends AbstractMiningInfo<MiningProcess> {

  public MiningProcessInfo(MiningProcess miningProcess, List<String> sortedActivities,
      List<CopilotPromptAttributeValues> categoricalAttributeValues, List<Map<String, Object>> numericAttributes) {
    super(miningProcess, sortedActivities, categoricalAttributeValues, numericAttributes);
  }
}
