/* Stand-in for React Native's NativeModule: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

public interface NativeModule {
  /** The name JS uses to find the module; the registry is keyed by it. */
  String getName();

  /** Called once after every module of the instance has been created. */
  void initialize();
}
