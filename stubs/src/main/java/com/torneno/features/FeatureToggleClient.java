// Stands in for the platform's feature toggle client.
package com.torneno.features;

public interface FeatureToggleClient {
  boolean isFeatureEnabled(String key);
}
