/* Stand-in for React Native's JavaOnlyArray: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** List of JS values: null, Boolean, Number, String, ReadableMap, ReadableArray. */
public class JavaOnlyArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  public JavaOnlyArray() {}

  private String at(int index) { return "index " + index; }

  @Override public int size() { return values.size(); }

  @Override public boolean isNull(int index) { return values.get(index) == null; }

  @Override public boolean getBoolean(int index) { return Arguments.cast(values.get(index), Boolean.class, at(index)); }

  @Override public double getDouble(int index) { return Arguments.cast(values.get(index), Number.class, at(index)).doubleValue(); }

  @Override public int getInt(int index) { return Arguments.cast(values.get(index), Number.class, at(index)).intValue(); }

  @Override public String getString(int index) { return Arguments.castOrNull(values.get(index), String.class, at(index)); }

  @Override public ReadableArray getArray(int index) { return Arguments.castOrNull(values.get(index), ReadableArray.class, at(index)); }

  @Override public ReadableMap getMap(int index) { return Arguments.castOrNull(values.get(index), ReadableMap.class, at(index)); }

  @Override public ReadableType getType(int index) { return Arguments.typeOf(values.get(index)); }

  /**
   * Converts nested maps and arrays to HashMap and ArrayList, where React Native's
   * JavaOnlyArray.toArrayList only copies the top-level list.
   */
  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> out = new ArrayList<>();
    for (Object v : values) {
      out.add(Arguments.toJavaCollections(v));
    }
    return out;
  }

  @Override public void pushNull() { values.add(null); }

  @Override public void pushBoolean(boolean value) { values.add(value); }

  @Override public void pushDouble(double value) { values.add(value); }

  @Override public void pushInt(int value) { values.add(value); }

  @Override public void pushString(String value) { values.add(value); }

  @Override public void pushArray(ReadableArray value) { values.add(value); }

  @Override public void pushMap(ReadableMap value) { values.add(value); }

  @Override public String toString() { return values.toString(); }
}
