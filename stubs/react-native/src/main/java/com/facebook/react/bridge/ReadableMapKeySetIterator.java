/* Stand-in for React Native's ReadableMapKeySetIterator: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
  boolean hasNextKey();

  String nextKey();
}
