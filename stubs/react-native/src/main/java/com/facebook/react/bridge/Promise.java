/* Stand-in for React Native's Promise: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
