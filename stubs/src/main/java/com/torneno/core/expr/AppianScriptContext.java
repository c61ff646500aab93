// Stands in for the platform's expression evaluation context.
package com.torneno.core.expr;

import java.util.Locale;

public class AppianScriptContext {
  private final Locale session;

  public AppianScriptContext(Locale session) {
    this.session = session;
  }

  /** The caller's session settings (here only the locale). */
  public Locale getSession() {
    return session;
  }
}
