// Stands in for the platform's evaluation path, which the module only passes along.
package com.torneno.core.expr;

public class EvalPath {
}
