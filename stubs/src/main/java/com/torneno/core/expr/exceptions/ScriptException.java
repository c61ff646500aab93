// Stands in for the platform's expression error.
package com.torneno.core.expr.exceptions;

public class ScriptException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ScriptException(String message) {
    super(message);
  }
}
