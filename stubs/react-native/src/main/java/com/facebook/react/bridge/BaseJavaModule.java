/* Stand-in for React Native's BaseJavaModule: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
  /** Constants exported to JS; null for none. */
  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void initialize() {}
}
