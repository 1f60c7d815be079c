/* Stand-in for React Native's DefaultReactNativeHost: pure Java, no native bridge (see README). */
package com.facebook.react.defaults;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

/** The two flags are configuration only: this stand-in always runs the classic Java bridge. */
public abstract class DefaultReactNativeHost extends ReactNativeHost {
  protected DefaultReactNativeHost(Application application) {
    super(application);
  }

  protected boolean isNewArchEnabled() {
    return false;
  }

  protected boolean isHermesEnabled() {
    return true;
  }
}
