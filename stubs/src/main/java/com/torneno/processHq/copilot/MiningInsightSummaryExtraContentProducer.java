// Stands in for the platform's extra prompt content of an insight: its KPI value in words.
package com.torneno.processHq.copilot;

import com.torneno.copilot.generation.CopilotPromptExtraContentProducer;
import com.torneno.processHq.persistence.entities.MiningInsight;
import com.torneno.processHq.utils.MillisToTextConverterUtils;
import com.torneno.processHq.utils.text.InsightTextHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MiningInsightSummaryExtraContentProducer implements CopilotPromptExtraContentProducer<MiningInsight> {
  static final String KPI_VALUE_KEY = "kpiValue";

  private final MillisToTextConverterUtils millisToTextConverterUtils;

  public MiningInsightSummaryExtraContentProducer(MillisToTextConverterUtils millisToTextConverterUtils,
      ProcessMiningHelper processMiningHelper, InsightTextHelper insightTextHelper) {
    this.millisToTextConverterUtils = millisToTextConverterUtils;
  }

  @Override
  public Map<String, Object> produceExtraContent(MiningInsight miningInsight) {
    Map<String, Object> extraContent = new LinkedHashMap<>();
    if (miningInsight.getKpiValueMillis() != null) {
      extraContent.put(KPI_VALUE_KEY, millisToTextConverterUtils.toText(miningInsight.getKpiValueMillis()));
    }
    return extraContent;
  }
}
