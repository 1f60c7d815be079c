/* Stand-in for part of the Amazon IVS player SDK (the served ivs-player 1.16.0 lacks these classes and its
 * engine is Android-native): plain Java, only the members the project's IVS files call. */
package com.amazonaws.ivs.player;

import android.app.ActivityManager;
import android.content.Context;

/** CPU, memory and GPU of the device. The GPU names come from the renderer, unknown here. */
public class HardwareInfo implements Releasable {
  private final Context context;

  public HardwareInfo(Context context) {
    this.context = context;
  }

  public long getTotalCoreCount() {
    return Runtime.getRuntime().availableProcessors();
  }

  public long getTotalMemory() {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
    return info.totalMem;
  }

  public String getGPURenderer() {
    return "";
  }

  public String getGPUVendor() {
    return "";
  }

  @Override
  public void release() {}
}
