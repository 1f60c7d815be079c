/* Stand-in for React Native's LifecycleEventListener: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

public interface LifecycleEventListener {
  void onHostResume();

  void onHostPause();

  void onHostDestroy();
}
