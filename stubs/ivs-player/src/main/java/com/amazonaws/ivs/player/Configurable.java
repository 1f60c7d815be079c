/* Stand-in for part of the Amazon IVS player SDK (the served ivs-player 1.16.0 lacks these classes and its
 * engine is Android-native): plain Java, only the members the project's IVS files call. */
package com.amazonaws.ivs.player;

import org.json.JSONException;
import org.json.JSONObject;

/** Something configured by experiments and by JSON. */
interface Configurable {
  void overrideWith(Experiments experiments) throws JSONException;

  void overrideWith(JSONObject json) throws JSONException;
}
