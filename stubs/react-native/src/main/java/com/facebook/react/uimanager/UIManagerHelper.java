/* Stand-in for React Native's UIManagerHelper: pure Java, no Fabric (see README). */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UIManager;

public final class UIManagerHelper {
  /** The uiManagerType value of Fabric; 1 is the classic UIManager. */
  private static final int FABRIC = 2;

  private UIManagerHelper() {}

  /** The context's UIManager; null for Fabric (absent here) or before the instance started. */
  public static UIManager getUIManager(ReactContext context, int uiManagerType) {
    return uiManagerType == FABRIC ? null : context.getUIManager();
  }
}
