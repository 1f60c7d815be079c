/*
 * Reads values out of a React Native ReadableMap. One method builds a CustomVar from the fixed
 * "index", "key" and "value" entries and appends it to the caller's list. The other returns one
 * value by key, typed by its ReadableType.
 */
package reactnative.bridge;

import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.List;

import app.telemetry.CustomVar;

public abstract class ReactMapHelper {
  /**
   * If any read or the add throws, the exception is logged under "CSLIB" and swallowed, and no
   * entry is added.
   */
  public static void addEntryFromMap(ReadableMap mapItems, List tabEntries) {
    try {
      int index = mapItems.getInt("index");
      String key = mapItems.getString("key");
      String value = mapItems.getString("value");
      tabEntries.add(new CustomVar(index, key, value));
    } catch (Exception ex) {
      Log.e("CSLIB", ex.toString());
    }
  }

  /**
   * Returns null both for an absent key and for a Null value, so callers cannot tell these apart.
   * Maps and arrays come back as bridge objects, not converted.
   */
  public static Object getValueByKey(ReadableMap readableMap, String key) {
    if (readableMap.hasKey(key)) {
      ReadableType type = readableMap.getType(key);
      switch (type) {
        case Boolean:
          return readableMap.getBoolean(key); // Boolean value
        case Number:
          return readableMap.getDouble(key); // Number value as Double
        case String:
          return readableMap.getString(key); // String value
        case Map:
          return readableMap.getMap(key); // Nested ReadableMap
        case Array:
          return readableMap.getArray(key); // Nested ReadableArray
        default:
          return null;
      }
    }
    return null;
  }
}
