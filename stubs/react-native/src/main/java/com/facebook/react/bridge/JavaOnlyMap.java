/* Stand-in for React Native's JavaOnlyMap: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** Insertion-ordered map of JS values: null, Boolean, Number, String, ReadableMap, ReadableArray. */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> values = new LinkedHashMap<>();

  public JavaOnlyMap() {}

  /**
   * A missing key throws NoSuchElementException in this stub, where React Native's JavaOnlyMap
   * reads null from its backing map.
   */
  private Object get(String name) {
    if (!values.containsKey(name)) {
      throw new NoSuchElementException("No such key: " + name);
    }
    return values.get(name);
  }

  @Override public boolean hasKey(String name) { return values.containsKey(name); }

  @Override public boolean isNull(String name) { return get(name) == null; }

  @Override public boolean getBoolean(String name) { return Arguments.cast(get(name), Boolean.class, name); }

  @Override public double getDouble(String name) { return Arguments.cast(get(name), Number.class, name).doubleValue(); }

  @Override public int getInt(String name) { return Arguments.cast(get(name), Number.class, name).intValue(); }

  @Override public String getString(String name) { return Arguments.castOrNull(get(name), String.class, name); }

  @Override public ReadableArray getArray(String name) { return Arguments.castOrNull(get(name), ReadableArray.class, name); }

  @Override public ReadableMap getMap(String name) { return Arguments.castOrNull(get(name), ReadableMap.class, name); }

  @Override public ReadableType getType(String name) { return Arguments.typeOf(get(name)); }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
    return new ReadableMapKeySetIterator() {
      @Override public boolean hasNextKey() { return keys.hasNext(); }

      @Override public String nextKey() { return keys.next(); }
    };
  }

  @Override
  public Iterator<Map.Entry<String, Object>> getEntryIterator() {
    List<Map.Entry<String, Object>> copy = new ArrayList<>(values.entrySet());
    return copy.iterator();
  }

  /**
   * Converts nested maps and arrays to HashMap and ArrayList, where React Native's
   * JavaOnlyMap.toHashMap only copies the top level.
   */
  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> out = new HashMap<>();
    for (Map.Entry<String, Object> e : values.entrySet()) {
      out.put(e.getKey(), Arguments.toJavaCollections(e.getValue()));
    }
    return out;
  }

  @Override public void putNull(String key) { values.put(key, null); }

  @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

  @Override public void putDouble(String key, double value) { values.put(key, value); }

  @Override public void putInt(String key, int value) { values.put(key, value); }

  @Override public void putString(String key, String value) { values.put(key, value); }

  @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }

  @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }

  @Override public String toString() { return values.toString(); }
}
