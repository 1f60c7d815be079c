/* Stand-in for React Native's ThemedReactContext: pure Java, no native bridge (see README). */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;

/**
 * The context views are created with: its base is the activity (for theming), while the current
 * activity, listeners and UIManager are those of the ReactApplicationContext.
 */
public class ThemedReactContext extends com.facebook.react.bridge.ReactContext {
  private final ReactApplicationContext reactApplicationContext;

  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(base);
    this.reactApplicationContext = reactApplicationContext;
  }

  @Override
  public Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }

  @Override
  public boolean hasActiveReactInstance() {
    return reactApplicationContext.hasActiveReactInstance();
  }

  @Override
  public UIManager getUIManager() {
    return reactApplicationContext.getUIManager();
  }

  @Override
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    reactApplicationContext.addLifecycleEventListener(listener);
  }

  @Override
  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    reactApplicationContext.removeLifecycleEventListener(listener);
  }

  @Override
  public void addActivityEventListener(ActivityEventListener listener) {
    reactApplicationContext.addActivityEventListener(listener);
  }

  @Override
  public void removeActivityEventListener(ActivityEventListener listener) {
    reactApplicationContext.removeActivityEventListener(listener);
  }
}
