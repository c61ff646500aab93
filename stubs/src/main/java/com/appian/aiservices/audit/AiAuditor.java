// Stands in for the platform's AI auditor; the module only names its features.
package com.appian.aiservices.audit;

public interface AiAuditor {
  enum Feature {
    PROCESS_INSIGHTS_SUGGESTED_AD_HOC_EVENTS,
    PROCESS_INSIGHTS_SUGGESTED_VIEWS,
    PROCESS_INSIGHTS_INSIGHT_SUMMARY,
    PROCESS_INSIGHTS_SUGGESTED_KPIS
  }
}
