// Stands in for the platform's tracer, which the module only hands to the copilot call actions.
package com.torneno.tracing;

public class SafeTracer {
}
