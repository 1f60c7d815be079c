/* Stand-in for part of the Amazon IVS player SDK (the served ivs-player 1.16.0 lacks these classes and its
 * engine is Android-native): plain Java, only the members the project's IVS files call. */
package com.amazonaws.ivs.player;

import android.util.Log;

/** The player's log. */
public final class Logging {
  private Logging() {}

  public static void w(String message, Throwable error) {
    Log.w("AmazonIVS", message, error);
  }
}
