/* Stand-in for React Native's DefaultNewArchitectureEntryPoint: pure Java, no Fabric (see README). */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  /** Always false: there is no Fabric renderer in the stand-in. */
  public static boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {}
}
