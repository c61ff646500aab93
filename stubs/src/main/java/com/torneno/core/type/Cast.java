// Stands in for the platform's value casts.
package com.torneno.core.type;

import java.sql.Timestamp;

public final class Cast {
  private Cast() {
  }

  public static Timestamp toKTimestamp(Long millis) {
    return millis == null ? null : new Timestamp(millis);
  }
}
