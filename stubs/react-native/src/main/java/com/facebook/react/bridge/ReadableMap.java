/* Stand-in for React Native's ReadableMap: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A JS object as seen from Java. Getters throw NoSuchElementException for a missing key. */
public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  int getInt(String name);

  String getString(String name);

  ReadableArray getArray(String name);

  ReadableMap getMap(String name);

  ReadableType getType(String name);

  ReadableMapKeySetIterator keySetIterator();

  /** Entries with their values as held (numbers as stored, nested maps and arrays as Readable*). */
  Iterator<Map.Entry<String, Object>> getEntryIterator();

  /** A copy with nested maps as HashMap and nested arrays as ArrayList. */
  HashMap<String, Object> toHashMap();
}
