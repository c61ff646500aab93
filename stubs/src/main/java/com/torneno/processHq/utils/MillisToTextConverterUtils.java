// Stands in for the platform's converter of a duration in milliseconds to words.
package com.torneno.processHq.utils;

import java.util.ArrayList;
import java.util.List;

public class MillisToTextConverterUtils {
  private static final long SECOND = 1000L;
  private static final long MINUTE = 60 * SECOND;
  private static final long HOUR = 60 * MINUTE;
  private static final long DAY = 24 * HOUR;
  private static final long[] UNIT_MILLIS = {DAY, HOUR, MINUTE, SECOND};
  private static final String[] UNIT_NAMES = {"day", "hour", "minute", "second"};

  public MillisToTextConverterUtils() {
    // Stateless: one instance serves every caller.
  }

  /**
   * The duration in words, largest units first, parts that are zero left out, e.g. 93784000 gives
   * "1 day 2 hours 3 minutes 4 seconds". Milliseconds below a second are dropped; a duration under a second is
   * "0 seconds". A negative duration throws IllegalArgumentException.
   */
  public String toText(long millis) {
    if (millis < 0) {
      throw new IllegalArgumentException("A duration cannot be negative: " + millis + " ms");
    }
    List<String> parts = new ArrayList<>();
    long rest = millis;
    for (int i = 0; i < UNIT_MILLIS.length; i++) {
      long count = rest / UNIT_MILLIS[i];
      rest %= UNIT_MILLIS[i];
      if (count > 0) {
        parts.add(count + " " + UNIT_NAMES[i] + (count == 1 ? "" : "s"));
      }
    }
    return parts.isEmpty() ? "0 seconds" : String.join(" ", parts);
  }
}
