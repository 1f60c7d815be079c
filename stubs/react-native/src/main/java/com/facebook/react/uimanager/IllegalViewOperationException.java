/* Stand-in for React Native's IllegalViewOperationException: pure Java (see README). */
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
  public IllegalViewOperationException(String message) {
    super(message);
  }

  public IllegalViewOperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
