// Stands in for the platform's system-wide user roles.
package com.torneno.security.authz;

public enum SystemRole {
  BUSINESS_ANALYSTS
}
