// Stands in for the platform's exception for a user who lacks a needed privilege.
package com.torneno.exceptions;

public class InsufficientPrivilegesException extends Exception {
  private static final long serialVersionUID = 1L;

  public InsufficientPrivilegesException(String message) {
    super(message);
  }
}
