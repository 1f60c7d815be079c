/* Stand-in for React Native's Arguments: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;

/** Factories for bridge collections, plus the value helpers the Java-only collections share. */
public final class Arguments {
  private Arguments() {}

  /**
   * Gives a JavaOnlyMap here, whereas React Native's Arguments.createMap gives a WritableNativeMap
   * backed by native code.
   */
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  /**
   * Gives a JavaOnlyArray here, whereas React Native gives a WritableNativeArray.
   */
  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** Bundle values: null, String, Boolean, Number, Bundle, List and arrays; anything else throws. */
  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = createMap();
    for (String key : bundle.keySet()) {
      @SuppressWarnings("deprecation")
      Object value = bundle.get(key);
      if (value == null) {
        map.putNull(key);
      } else if (value instanceof String) {
        map.putString(key, (String) value);
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        // Every Number, Integer included, goes in with putDouble here, whereas React Native's
        // fromBundle stores Integer values with putInt.
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof Bundle) {
        map.putMap(key, fromBundle((Bundle) value));
      } else if (value instanceof List || value.getClass().isArray()) {
        map.putArray(key, fromList(value));
      } else {
        throw new IllegalArgumentException("Could not convert " + value.getClass() + " at key " + key);
      }
    }
    return map;
  }

  private static WritableArray fromList(Object listOrArray) {
    WritableArray array = createArray();
    List<?> list = listOrArray instanceof List ? (List<?>) listOrArray : null;
    int size = list != null ? list.size() : Array.getLength(listOrArray);
    for (int i = 0; i < size; i++) {
      Object v = list != null ? list.get(i) : Array.get(listOrArray, i);
      if (v == null) {
        array.pushNull();
      } else if (v instanceof String) {
        array.pushString((String) v);
      } else if (v instanceof Boolean) {
        array.pushBoolean((Boolean) v);
      } else if (v instanceof Number) {
        array.pushDouble(((Number) v).doubleValue());
      } else if (v instanceof Bundle) {
        array.pushMap(fromBundle((Bundle) v));
      } else if (v instanceof List || v.getClass().isArray()) {
        array.pushArray(fromList(v));
      } else {
        throw new IllegalArgumentException("Could not convert " + v.getClass() + " at index " + i);
      }
    }
    return array;
  }

  static ReadableType typeOf(Object value) {
    if (value == null) return ReadableType.Null;
    if (value instanceof Boolean) return ReadableType.Boolean;
    if (value instanceof Number) return ReadableType.Number;
    if (value instanceof String) return ReadableType.String;
    if (value instanceof ReadableMap) return ReadableType.Map;
    if (value instanceof ReadableArray) return ReadableType.Array;
    throw new IllegalArgumentException("Not a JS value: " + value.getClass());
  }

  static <T> T cast(Object value, Class<T> type, String where) {
    if (!type.isInstance(value)) {
      throw new ClassCastException(
          "Value at " + where + " is " + typeOf(value) + ", not " + type.getSimpleName());
    }
    return type.cast(value);
  }

  static <T> T castOrNull(Object value, Class<T> type, String where) {
    return value == null ? null : cast(value, type, where);
  }

  static Object toJavaCollections(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }
}
