// Stands in for the platform's product metrics collector: counts each metric key and logs the count.
package com.torneno.common.monitoring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProductMetricsAggregatedDataCollector {
  private static final Logger LOG = LoggerFactory.getLogger(ProductMetricsAggregatedDataCollector.class);
  private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();

  private ProductMetricsAggregatedDataCollector() {
  }

  public static void recordData(String key) {
    recordDataWithCount(key, 1);
  }

  public static void recordDataWithCount(String key, int count) {
    long total = COUNTS.computeIfAbsent(key, k -> new AtomicLong()).addAndGet(count);
    LOG.info("Product metric {} = {}", key, total);
  }
}
