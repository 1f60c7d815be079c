/* Stand-in for React Native's ReactActivityDelegate: pure Java, no native bridge (see README). */
package com.facebook.react;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/** Runs the React app of one ReactActivity and forwards its lifecycle to the instance manager. */
public class ReactActivityDelegate {
  private final ReactActivity hostActivity;
  private final String mainComponentName;
  private ReactRootView rootView;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.hostActivity = activity;
    this.mainComponentName = mainComponentName;
  }

  /** Initial props of the root component; null for none. */
  protected Bundle getLaunchOptions() {
    return null;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  public ReactNativeHost getReactNativeHost() {
    Application app = hostActivity.getApplication();
    if (!(app instanceof ReactApplication)) {
      throw new IllegalStateException(
          "Application " + app.getClass().getName() + " does not implement ReactApplication");
    }
    return ((ReactApplication) app).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  /** Loads getMainComponentName() when it is not null. */
  public void onCreate(Bundle savedInstanceState) {
    String name = getMainComponentName();
    if (name != null) {
      loadApp(name);
    }
  }

  protected void loadApp(String appKey) {
    if (rootView != null) {
      throw new IllegalStateException("Cannot loadApp while app is already running.");
    }
    rootView = new ReactRootView(hostActivity);
    rootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
    hostActivity.setContentView(rootView);
  }

  public void onResume() {
    getReactInstanceManager().onHostResume(hostActivity);
  }

  public void onPause() {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostPause(hostActivity);
    }
  }

  public void onDestroy() {
    if (rootView != null) {
      rootView.unmountReactApplication();
      rootView = null;
    }
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostDestroy(hostActivity);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onActivityResult(hostActivity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onNewIntent(intent);
    }
  }

  /** True if React consumed the back press; false lets the activity handle it. */
  public boolean onBackPressed() {
    return getReactNativeHost().hasInstance() && getReactInstanceManager().onBackPressed();
  }
}
