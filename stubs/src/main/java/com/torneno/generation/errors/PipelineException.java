// Stands in for the platform's generation pipeline error, with its error codes.
package com.torneno.generation.errors;

public class PipelineException extends Exception {
  private static final long serialVersionUID = 1L;

  public static final String PROMPT_GENERATION_ERROR = "PROMPT_GENERATION_ERROR";
  public static final String COPILOT_CALL_ERROR = "COPILOT_CALL_ERROR";
  public static final String VALIDATION_ERROR = "VALIDATION_ERROR";
  public static final String SAVE_ERROR = "SAVE_ERROR";
  public static final String OBSERVER_ERROR = "OBSERVER_ERROR";
  public static final String DUPLICATE_REGISTRATION_ERROR = "DUPLICATE_REGISTRATION_ERROR";

  public PipelineException(String message, String errorCode) {
    super(message + " (" + errorCode + ")");
  }
}
