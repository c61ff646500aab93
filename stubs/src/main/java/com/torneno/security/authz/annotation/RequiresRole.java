// Stands in for the platform's annotation naming the system roles an interface's callers need.
package com.torneno.security.authz.annotation;

import com.torneno.security.authz.SystemRole;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresRole {
  SystemRole[] value();

  boolean allowForSysAdmins() default false;
}
