// The host's own configuration: the platform beans that no platform configuration imported by the module gives,
// read from the world file.
package com.torneno.host;

import com.appian.copilot.consumer.bridge.CopilotRequestBridge;
import com.appian.copilot.consumer.configuration.RegionConfiguration;
import com.appian.copilot.providers.CopilotIdPicker;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.miningdatasync.data.MiningProcessSecurityService;
import com.torneno.processHq.actionObserver.observer.PhqActionObserverSubject;
import com.torneno.processHq.adminConsole.ProcessHqAdminConsoleCheck;
import com.torneno.tracing.SafeTracer;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProcessHqHostSpringConfig {

  @Bean
  RegionConfiguration regionConfiguration(World world) {
    return new RegionConfiguration(world.settings.bedrockRegion, world.settings.supportedBedrockRegions);
  }

  @Bean(name = {"configOverrideCopilotRegistry", "configOverridePromptTemplateProvider"})
  WorldCopilots worldCopilots(World world) {
    return new WorldCopilots(world);
  }

  @Bean(name = "configOverrideCopilotRequestBridge")
  CopilotRequestBridge copilotRequestBridge(WorldCopilots worldCopilots) {
    return new CopilotRequestBridge(worldCopilots);
  }

  @Bean
  CopilotIdPicker copilotIdPicker(WorldCopilots worldCopilots) {
    return new CopilotIdPicker(worldCopilots);
  }

  @Bean
  SafeTracer safeTracer() {
    return new SafeTracer();
  }

  @Bean
  PhqActionObserverSubject phqActionObserverSubject() {
    return new PhqActionObserverSubject();
  }

  @Bean
  ProcessHqAdminConsoleCheck processHqAdminConsoleCheck(World world) {
    return new ProcessHqAdminConsoleCheck(world.settings.processHqAiFeaturesEnabled);
  }

  @Bean
  FeatureToggleClient featureToggleClient(World world, ObjectProvider<FeatureToggleDefinition> definitions) {
    return new WorldFeatureToggles(world, definitions);
  }

  @Bean
  MiningProcessSecurityService miningProcessSecurityService(World world) {
    return new MiningProcessSecurityService(world);
  }

  @Bean(initMethod = "load")
  WorldDataLoader worldDataLoader(SessionFactory sessionFactory, World world) {
    return new WorldDataLoader(sessionFactory, world);
  }
}
