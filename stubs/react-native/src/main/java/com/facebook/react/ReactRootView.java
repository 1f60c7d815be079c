/* Stand-in for React Native's ReactRootView: pure Java, no native bridge (see README). */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/** The activity's React content; views the UIManager creates are added to it. */
public class ReactRootView extends FrameLayout {
  /** The JS side of starting and stopping an app; its calls reach the JSCallSink. */
  public interface AppRegistry extends JavaScriptModule {
    void runApplication(String appKey, WritableMap appParameters);

    void unmountApplicationComponentAtRootTag(int rootTag);
  }

  private static int nextRootTag = 1;

  private ReactInstanceManager reactInstanceManager;
  private String jsModuleName;
  private Bundle appProperties;
  private int rootViewTag;

  public ReactRootView(Context context) {
    super(context);
  }

  /** Attaches to the manager (creating its context if needed) and runs the app in JS. */
  public void startReactApplication(
      ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
    if (reactInstanceManager != null) {
      throw new IllegalStateException("This root view has already been started");
    }
    synchronized (ReactRootView.class) {
      rootViewTag = nextRootTag;
      nextRootTag += 10;
    }
    reactInstanceManager = manager;
    jsModuleName = moduleName;
    appProperties = initialProperties;
    manager.attachRootView(this);
  }

  /** Drops the views created in this root and detaches it from the manager. */
  public void unmountReactApplication() {
    if (reactInstanceManager != null) {
      reactInstanceManager.detachRootView(this);
      reactInstanceManager = null;
    }
  }

  public String getJSModuleName() {
    return jsModuleName;
  }

  public Bundle getAppProperties() {
    return appProperties;
  }

  public int getRootViewTag() {
    return rootViewTag;
  }
}
