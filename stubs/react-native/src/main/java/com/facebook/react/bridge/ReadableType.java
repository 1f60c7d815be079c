/* Stand-in for React Native's ReadableType: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

/** The JS type of a value held in a ReadableMap or ReadableArray. */
public enum ReadableType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array
}
