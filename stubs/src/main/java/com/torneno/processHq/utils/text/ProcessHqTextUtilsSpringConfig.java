// Stands in for the platform's configuration of the Process HQ text utilities.
package com.torneno.processHq.utils.text;

import com.torneno.processHq.utils.MillisToTextConverterUtils;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProcessHqTextUtilsSpringConfig {

  @Bean
  public MillisToTextConverterUtils millisToTextConverterUtils() {
    return new MillisToTextConverterUtils();
  }

  @Bean
  public InsightTextHelper insightTextHelper() {
    return new InsightTextHelper();
  }
}
