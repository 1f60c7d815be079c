/* Stand-in for React Native's ReactInstanceManager: pure Java, no JS engine (see README). */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.JavaUIManager;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One React instance. Its ReactApplicationContext is created when the first root view starts or
 * the host first resumes: every package's native modules (keyed by getName(), each wrapped for
 * dispatch, then initialize()d) and view managers (keyed by getName()) are created then. Host
 * lifecycle goes to the context's LifecycleEventListeners, activity results and new intents to
 * its ActivityEventListeners.
 */
@SuppressWarnings("rawtypes")
public class ReactInstanceManager {
  private final Application application;
  private final List<ReactPackage> packages;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final Map<String, JavaModuleWrapper> wrappers = new LinkedHashMap<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  private final List<ReactRootView> rootViews = new ArrayList<>();
  private ReactApplicationContext context;
  private JavaUIManager uiManager;
  private Activity currentActivity;

  public ReactInstanceManager(Application application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = new ArrayList<>(packages);
  }

  private void ensureContext(Activity activity) {
    if (context != null) return;
    ReactApplicationContext ctx = new ReactApplicationContext(application);
    Map<String, NativeModule> newModules = new LinkedHashMap<>();
    Map<String, JavaModuleWrapper> newWrappers = new LinkedHashMap<>();
    Map<String, ViewManager> newManagers = new LinkedHashMap<>();
    for (ReactPackage pkg : packages) {
      for (NativeModule module : pkg.createNativeModules(ctx)) {
        String name = module.getName();
        if (newModules.containsKey(name)) {
          throw new IllegalStateException("Native module " + name + " is registered twice");
        }
        newWrappers.put(name, new JavaModuleWrapper(module));
        newModules.put(name, module);
      }
      for (ViewManager manager : pkg.createViewManagers(ctx)) {
        if (newManagers.put(manager.getName(), manager) != null) {
          throw new IllegalStateException("View manager " + manager.getName() + " is registered twice");
        }
      }
    }
    modules.putAll(newModules);
    wrappers.putAll(newWrappers);
    viewManagers.putAll(newManagers);
    uiManager = new JavaUIManager(this);
    currentActivity = activity;
    ctx.startInstance(uiManager, activity);
    context = ctx;
    for (NativeModule module : modules.values()) {
      module.initialize();
    }
  }

  // ---- host lifecycle ----

  public void onHostResume(Activity activity) {
    ensureContext(activity);
    currentActivity = activity;
    context.onHostResume(activity);
  }

  /** Ignored unless activity is the current one. */
  public void onHostPause(Activity activity) {
    if (context != null && activity == currentActivity) {
      context.onHostPause();
    }
  }

  /** Ignored unless activity is the current one; the context stays alive. */
  public void onHostDestroy(Activity activity) {
    if (context != null && activity == currentActivity) {
      context.onHostDestroy();
      currentActivity = null;
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (context != null) {
      context.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    if (context != null) {
      context.onNewIntent(intent);
    }
  }

  /**
   * Emits "hardwareBackPress" to JS. There is no JS to consume it, so it returns false and the
   * activity handles the press itself.
   */
  public boolean onBackPressed() {
    if (context != null) {
      context
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("hardwareBackPress", null);
    }
    return false;
  }

  /** Drops every view, ends the host lifecycle and makes the context inactive. */
  public void destroy() {
    for (ReactRootView root : new ArrayList<>(rootViews)) {
      root.unmountReactApplication();
    }
    if (context != null) {
      if (currentActivity != null) context.onHostDestroy();
      context.destroyInstance();
    }
    context = null;
    uiManager = null;
    currentActivity = null;
    modules.clear();
    wrappers.clear();
    viewManagers.clear();
  }

  // ---- root views ----

  void attachRootView(ReactRootView root) {
    ensureContext(root.getContext() instanceof Activity ? (Activity) root.getContext() : null);
    rootViews.add(root);
    WritableMap params = Arguments.createMap();
    params.putDouble("rootTag", root.getRootViewTag());
    if (root.getAppProperties() != null) {
      params.putMap("initialProps", Arguments.fromBundle(root.getAppProperties()));
    }
    context.getJSModule(ReactRootView.AppRegistry.class).runApplication(root.getJSModuleName(), params);
  }

  void detachRootView(ReactRootView root) {
    if (!rootViews.remove(root)) return;
    if (uiManager != null) uiManager.dropViewsIn(root);
    if (context != null) {
      context
          .getJSModule(ReactRootView.AppRegistry.class)
          .unmountApplicationComponentAtRootTag(root.getRootViewTag());
    }
  }

  /** The started root view whose context is this activity, or null. */
  public ReactRootView getRootView(Activity activity) {
    for (ReactRootView root : rootViews) {
      if (root.getContext() == activity) return root;
    }
    return null;
  }

  // ---- host API ----

  /** Null until the context is created. */
  public ReactApplicationContext getCurrentReactContext() {
    return context;
  }

  public List<String> getNativeModuleNames() {
    return new ArrayList<>(modules.keySet());
  }

  public NativeModule getNativeModule(String name) {
    return modules.get(name);
  }

  /** Dispatches JS calls to the named module; null if there is no such module. */
  public JavaModuleWrapper getModuleWrapper(String name) {
    return wrappers.get(name);
  }

  public List<String> getViewManagerNames() {
    return new ArrayList<>(viewManagers.keySet());
  }

  /** The registered view manager with this name, or null. */
  public ViewManager createViewManager(String viewManagerName) {
    return viewManagers.get(viewManagerName);
  }

  /** The instance's UIManager; IllegalStateException before the context is created. */
  public JavaUIManager getUIManager() {
    if (uiManager == null) {
      throw new IllegalStateException("The React instance has not started");
    }
    return uiManager;
  }
}
