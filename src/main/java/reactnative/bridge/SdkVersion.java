/*
 * Singleton that compares the running device's API level from Build.VERSION.SDK_INT with a
 * minimum, true when equal or higher.
 */
package reactnative.bridge;

import android.os.Build;

public final class SdkVersion {
  public static final SdkVersion INSTANCE = new SdkVersion();

  private final int getSdkInt() {
    return Build.VERSION.SDK_INT;
  }

  public final boolean isAtLeast(int minSdk) {
    return this.getSdkInt() >= minSdk;
  }

  private SdkVersion() {
  }
}
