/* Stand-in for React Native's Callback: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

/** A JS function passed to a native method; the player supplies one and prints its invocation. */
public interface Callback {
  void invoke(Object... args);
}
