// Stands in for the platform's reaction: a keyed action that an interface activates with its arguments.
package com.torneno.core.expr.reaction;

import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public interface ReactionFunction extends Serializable {
  String getKey();

  Value activate(Value[] args);
}
