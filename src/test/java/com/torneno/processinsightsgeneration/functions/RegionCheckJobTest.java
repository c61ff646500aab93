/*
 * Checks the Bedrock region check: it prints true for the region in the world file, and false both
 * for eu-north-1 and when the setting is removed.
 */
package com.torneno.processinsightsgeneration.functions;

import static com.torneno.host.HostTestSupport.boot;
import static com.torneno.host.HostTestSupport.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.host.ProcessHqHost;

import org.junit.jupiter.api.Test;

class RegionCheckJobTest {
  private static final String CALL = "fn isAwsBedrockRegionSupportedForProcessInsights {}";

  @Test
  void supportedRegionIsTrue() {
    try (ProcessHqHost host = boot()) {
      assertEquals("true", host.run(CALL));
    }
  }

  @Test
  void unsupportedOrMissingRegionIsFalse() {
    // Each boot reads a fresh copy of the world file, so this change applies to this host only.
    try (ProcessHqHost host = boot(world -> settings(world).addProperty("bedrockRegion", "eu-north-1"))) {
      assertEquals("false", host.run(CALL));
    }
    try (ProcessHqHost host = boot(world -> settings(world).remove("bedrockRegion"))) {
      assertEquals("false", host.run(CALL));
    }
  }
}
