/* Stand-in for React Native's ReactNativeHost: pure Java, no native bridge (see README). */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Owns the app's one ReactInstanceManager, created on first use from getPackages(). */
public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = createReactInstanceManager();
    }
    return reactInstanceManager;
  }

  public synchronized boolean hasInstance() {
    return reactInstanceManager != null;
  }

  /** Destroys the instance (views dropped, context inactive); the next get creates a new one. */
  public synchronized void clear() {
    if (reactInstanceManager != null) {
      reactInstanceManager.destroy();
      reactInstanceManager = null;
    }
  }

  protected ReactInstanceManager createReactInstanceManager() {
    return new ReactInstanceManager(application, getPackages());
  }

  protected final Application getApplication() {
    return application;
  }

  protected abstract List<ReactPackage> getPackages();

  /** Kept for the app's configuration; there is no JS bundle to load here. */
  protected String getJSMainModuleName() {
    return "index";
  }

  public abstract boolean getUseDeveloperSupport();
}
