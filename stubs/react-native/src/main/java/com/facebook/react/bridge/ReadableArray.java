/* Stand-in for React Native's ReadableArray: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array as seen from Java. */
public interface ReadableArray {
  int size();

  boolean isNull(int index);

  boolean getBoolean(int index);

  double getDouble(int index);

  int getInt(int index);

  String getString(int index);

  ReadableArray getArray(int index);

  ReadableMap getMap(int index);

  ReadableType getType(int index);

  /** A copy with nested maps as HashMap and nested arrays as ArrayList. */
  ArrayList<Object> toArrayList();
}
