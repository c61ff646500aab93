// Stands in for the platform's roles that a user can hold on a mining process.
package com.torneno.security.acl;

public enum Roles {
  MINING_PROCESS_ANALYST
}
