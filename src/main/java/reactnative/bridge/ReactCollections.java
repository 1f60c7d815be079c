/*
 * Converts React Native bridge arrays and maps into plain Java lists and maps. toJavaList and
 * toJavaMap call each other for nested containers and pass the same longTokens and intTokens lists
 * down every level, so a map key named in either list is narrowed at any depth. Bridge numbers
 * arrive as doubles and stay Double unless a map key opts into narrowing. toStringList instead
 * turns each array element into a string.
 */
package reactnative.bridge;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactCollections {

  /**
   * Builds the list in index order, choosing each element's conversion by its ReadableType. An
   * empty array yields an empty list.
   */
  public static List toJavaList(ReadableArray readableArray, List longTokens, List intTokens) {
    List result = new ArrayList();

    for (int i = 0; i < readableArray.size(); i++) {
      ReadableType type = readableArray.getType(i);

      switch (type) {
        case Null: {
          result.add(null);
          break;
        }
        case Boolean: {
          result.add(readableArray.getBoolean(i));
          break;
        }
        // Array elements are never narrowed, because the tokens match only map keys, so a number
        // inside a list stays Double even when that list sits under a listed key.
        case Number: {
          result.add(readableArray.getDouble(i));
          break;
        }
        case String: {
          result.add(readableArray.getString(i));
          break;
        }
        case Map: {
          result.add(toJavaMap(readableArray.getMap(i), longTokens, intTokens));
          break;
        }
        case Array: {
          result.add(toJavaList(readableArray.getArray(i), longTokens, intTokens));
          break;
        }
        // Any type outside the six handled cases throws, naming the failing index.
        default:
          throw new IllegalArgumentException("Unsupported type at index " + i);
      }
    }

    return result;
  }

  /**
   * Null becomes an empty string, and booleans and numbers go through String.valueOf, so 3 becomes
   * "3.0". A nested array is converted recursively and stored as that list's toString, so [1, [2]]
   * gives "1.0" and "[2.0]". Map elements reach the default case and throw.
   */
  public static List toStringList(ReadableArray readableArray) {
    List result = new ArrayList();

    for (int i = 0; i < readableArray.size(); i++) {
      ReadableType type = readableArray.getType(i);

      switch (type) {
        case Null: {
          result.add("");
          break;
        }
        case Boolean: {
          result.add(String.valueOf(readableArray.getBoolean(i)));
          break;
        }
        case Number: {
          result.add(String.valueOf(readableArray.getDouble(i)));
          break;
        }
        case String: {
          result.add(readableArray.getString(i));
          break;
        }
        case Array: {
          result.add(toStringList(readableArray.getArray(i)).toString());
          break;
        }
        default:
          throw new IllegalArgumentException("Unsupported type at index " + i);
      }
    }

    return result;
  }

  /**
   * Results go into a HashMap, so their iteration order need not match the bridge order. A Null
   * value is stored as a present key mapped to null.
   */
  public static Map toJavaMap(ReadableMap readableMap, List longTokens, List intTokens) {
    Map result = new HashMap();

    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      ReadableType type = readableMap.getType(key);

      Object item;
      switch (type) {
        case Null:
          item = null;
          break;
        case Boolean:
          item = readableMap.getBoolean(key);
          break;
        case Number:
          // longTokens is checked first, so a key listed in both lists becomes Long. Both casts
          // truncate toward zero (2.9 becomes 2) and saturate at the target range, so 3000000000.0
          // under an int token becomes 2147483647.
          if (longTokens.contains(key)) {
            item = (long) readableMap.getDouble(key);
          } else {
            if (intTokens.contains(key))
              item = (int) readableMap.getDouble(key);
            else
              item = readableMap.getDouble(key);
          }
          break;
        case String:
          item = readableMap.getString(key);
          break;
        case Map:
          item = toJavaMap(readableMap.getMap(key), longTokens, intTokens);
          break;
        case Array:
          item = toJavaList(readableMap.getArray(key), longTokens, intTokens);
          break;
        default:
          // Unlike the list version, this message names the type and not the key.
          throw new IllegalArgumentException("Unsupported type " + type);
      }

      result.put(key, item);
    }
    return result;
  }
}
