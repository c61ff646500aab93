// Stands in for the platform's error for a call with the wrong number of arguments.
package com.torneno.core.expr.exceptions;

import com.torneno.core.expr.portable.Value;

public class ParameterCountException extends ScriptException {
  private static final long serialVersionUID = 1L;

  public ParameterCountException(String message) {
    super(message);
  }

  public static void check(Value[] args, int min, int max) {
    int count = args == null ? 0 : args.length;
    if (count < min || count > max) {
      throw new ParameterCountException("Expected " + (min == max ? String.valueOf(min) : min + " to " + max)
          + " arguments but got " + count);
    }
  }
}
