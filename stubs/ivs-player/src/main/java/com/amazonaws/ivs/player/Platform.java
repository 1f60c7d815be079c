/* Stand-in for part of the Amazon IVS player SDK (the served ivs-player 1.16.0 lacks these classes and its
 * engine is Android-native): plain Java, only the members the project's IVS files call. */
package com.amazonaws.ivs.player;

import android.os.Build;
import java.util.HashMap;
import java.util.Map;

/** The device the player runs on. */
public class Platform {
  public Map<String, String> getDeviceProperties() {
    Map<String, String> properties = new HashMap<>();
    properties.put("device_manufacturer", Build.MANUFACTURER);
    properties.put("device_model", Build.MODEL);
    properties.put("device_os_version", Build.VERSION.RELEASE);
    return properties;
  }
}
