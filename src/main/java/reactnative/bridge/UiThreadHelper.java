/*
 * Instance wrapper over React Native's static UiThreadUtil check and posting, taken by
 * WebViewFinder as a constructor dependency.
 */
package reactnative.bridge;

import com.facebook.react.bridge.UiThreadUtil;

public class UiThreadHelper {

  public boolean isOnUiThread() {
    return UiThreadUtil.isOnUiThread();
  }

  public void runOnUiThread(Runnable action) {
    UiThreadUtil.runOnUiThread(action);
  }
}
