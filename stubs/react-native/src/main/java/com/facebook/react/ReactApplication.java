/* Stand-in for React Native's ReactApplication: pure Java, no native bridge (see README). */
package com.facebook.react;

/** Implemented by the Application; ReactActivityDelegate gets the host through it. */
public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
