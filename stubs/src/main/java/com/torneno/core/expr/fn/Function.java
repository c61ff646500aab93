// Stands in for the platform's expression function: evaluated with its arguments, in keyword order.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.List;

public abstract class Function implements Serializable {
  private static final long serialVersionUID = 1L;
  private List<String> keywords = List.of();

  public abstract Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException;

  /** The keywords of the function's arguments, in the order of the argument array. */
  public List<String> getKeywords() {
    return keywords;
  }

  void setKeywords(List<String> keywords) {
    this.keywords = List.copyOf(keywords);
  }
}
