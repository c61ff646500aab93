// Stands in for the platform's state of a mining process's data sync.
package com.torneno.miningdatasync.data;

public enum MiningSyncStatus {
  SYNCED,
  SYNC_IN_PROGRESS,
  NOT_SYNCED
}
