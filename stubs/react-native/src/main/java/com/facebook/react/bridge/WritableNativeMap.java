/* Stand-in for React Native's WritableNativeMap: pure Java here, no native storage (see README). */
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
  public WritableNativeMap() {}
}
