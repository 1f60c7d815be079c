/* Stand-in for React Native's ReactContext: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Context of one React instance: current activity, host lifecycle and activity event listeners,
 * and JS modules. Every call on a JS module goes to the static JSCallSink; while none is set the
 * calls are queued (the last 1000) and handed to the next sink that is set.
 */
public class ReactContext extends ContextWrapper {
  /** Receives every call made on a JS module: (interface simple name, method name, arguments). */
  public interface JSCallSink {
    void onJSCall(String module, String method, Object[] args);
  }

  private static final int MAX_QUEUED = 1000;
  private static final ArrayDeque<Object[]> queued = new ArrayDeque<>();
  private static JSCallSink sink;

  private enum State { BEFORE_CREATE, BEFORE_RESUME, RESUMED }

  private final Set<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
  private final Set<ActivityEventListener> activityListeners = new CopyOnWriteArraySet<>();
  private WeakReference<Activity> currentActivity = new WeakReference<>(null);
  private State state = State.BEFORE_CREATE;
  private UIManager uiManager;
  private boolean active;

  public ReactContext(Context base) {
    super(base);
  }

  /** Sets the sink (null: queue calls again), delivers queued calls to it, returns the old one. */
  public static JSCallSink setJSCallSink(JSCallSink newSink) {
    JSCallSink old;
    Object[][] pending;
    synchronized (ReactContext.class) {
      old = sink;
      sink = newSink;
      pending = newSink == null ? new Object[0][] : queued.toArray(new Object[0][]);
      if (newSink != null) queued.clear();
    }
    for (Object[] call : pending) {
      newSink.onJSCall((String) call[0], (String) call[1], (Object[]) call[2]);
    }
    return old;
  }

  private static void deliver(String module, String method, Object[] args) {
    JSCallSink target;
    synchronized (ReactContext.class) {
      target = sink;
      if (target == null) {
        if (queued.size() == MAX_QUEUED) queued.removeFirst();
        queued.addLast(new Object[] {module, method, args});
        return;
      }
    }
    target.onJSCall(module, method, args);
  }

  /** A proxy that hands each call to the JSCallSink; methods should return void. */
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    String module = jsInterface.getSimpleName();
    Object proxy =
        Proxy.newProxyInstance(
            jsInterface.getClassLoader(),
            new Class<?>[] {jsInterface},
            (self, method, args) -> {
              if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                  case "equals": return self == args[0];
                  case "hashCode": return System.identityHashCode(self);
                  default: return "JS module " + module;
                }
              }
              deliver(module, method.getName(), args == null ? new Object[0] : args);
              return null;
            });
    return jsInterface.cast(proxy);
  }

  public Activity getCurrentActivity() {
    return currentActivity.get();
  }

  public boolean hasActiveReactInstance() {
    return active;
  }

  /** The instance's UIManager, or null before the instance started (see UIManagerHelper). */
  public UIManager getUIManager() {
    return uiManager;
  }

  /** A listener added while the host is resumed gets onHostResume at once. */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.add(listener);
    if (state == State.RESUMED) listener.onHostResume();
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityListeners.remove(listener);
  }

  // ---- host side: called by ReactInstanceManager ----

  public void startInstance(UIManager uiManager, Activity activity) {
    this.uiManager = uiManager;
    this.currentActivity = new WeakReference<>(activity);
    this.state = State.BEFORE_RESUME;
    this.active = true;
  }

  public void destroyInstance() {
    active = false;
    uiManager = null;
    lifecycleListeners.clear();
    activityListeners.clear();
  }

  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
    state = State.RESUMED;
    for (LifecycleEventListener l : lifecycleListeners) l.onHostResume();
  }

  public void onHostPause() {
    state = State.BEFORE_RESUME;
    for (LifecycleEventListener l : lifecycleListeners) l.onHostPause();
  }

  public void onHostDestroy() {
    state = State.BEFORE_CREATE;
    currentActivity = new WeakReference<>(null);
    for (LifecycleEventListener l : lifecycleListeners) l.onHostDestroy();
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener l : activityListeners) {
      l.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener l : activityListeners) l.onNewIntent(intent);
  }
}
