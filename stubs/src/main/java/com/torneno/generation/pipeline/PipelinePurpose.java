// Stands in for the platform's pipeline purpose.
package com.torneno.generation.pipeline;

public enum PipelinePurpose {
  CONTENT_GENERATION
}
