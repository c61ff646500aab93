// Stands in for the platform's reaction that also receives the evaluation context.
package com.torneno.core.expr.reaction;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public interface ContextDependentReactionFunction extends Serializable {
  String getKey();

  Value activate(Value[] parameters, AppianScriptContext context);
}
