/* Stand-in for part of the Amazon IVS player SDK (the served ivs-player 1.16.0 lacks these classes and its
 * engine is Android-native): plain Java, only the members the project's IVS files call. */
package com.amazonaws.ivs.player;

/** Kinds of player errors; the engine reports them by code (the constant's position). */
public enum ErrorType {
  OK, ERROR, ERROR_NOT_SUPPORTED, ERROR_NO_SOURCE, ERROR_INVALID_DATA, ERROR_INVALID_STATE,
  ERROR_INVALID_PARAMETER, ERROR_TIMEOUT, ERROR_NETWORK, ERROR_NETWORK_IO, ERROR_AUTHORIZATION,
  ERROR_NOT_AVAILABLE, ERROR_TYPE_UNKNOWN;

  /** ERROR_TYPE_UNKNOWN for a code of none of these. */
  public static ErrorType fromInt(int code) {
    return code >= 0 && code < values().length ? values()[code] : ERROR_TYPE_UNKNOWN;
  }
}
