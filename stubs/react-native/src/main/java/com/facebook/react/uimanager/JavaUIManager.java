/* Stand-in for React Native's UIManagerModule: pure Java view registry, no shadow tree or layout (see README). */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The views of one React instance by tag. A created view goes straight into the current
 * activity's ReactRootView (no nesting, no JS layout). Call it on the UI thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JavaUIManager implements UIManager {
  private final ReactInstanceManager instanceManager;
  private final Map<Integer, View> views = new HashMap<>();
  private final Map<Integer, ViewManager> managers = new HashMap<>();
  private final Map<Integer, ReactRootView> roots = new HashMap<>();

  public JavaUIManager(ReactInstanceManager instanceManager) {
    this.instanceManager = instanceManager;
  }

  /**
   * The named manager creates the view with a ThemedReactContext whose base is the current
   * activity, sets its id to tag, applies props, and the view is added to that activity's root.
   */
  public View createView(int tag, String viewManagerName, ReadableMap props) {
    if (views.containsKey(tag)) {
      throw new IllegalViewOperationException("A view with tag " + tag + " already exists");
    }
    ViewManager manager = instanceManager.createViewManager(viewManagerName);
    if (manager == null) {
      throw new IllegalViewOperationException("No ViewManager named " + viewManagerName);
    }
    ReactApplicationContext context = instanceManager.getCurrentReactContext();
    Activity activity = context == null ? null : context.getCurrentActivity();
    if (activity == null) {
      throw new IllegalViewOperationException("No current activity to create " + viewManagerName + " in");
    }
    ReactRootView root = instanceManager.getRootView(activity);
    if (root == null) {
      throw new IllegalViewOperationException("The current activity has no ReactRootView");
    }
    View view = manager.createView(tag, new ThemedReactContext(context, activity), props);
    root.addView(view);
    views.put(tag, view);
    managers.put(tag, manager);
    roots.put(tag, root);
    return view;
  }

  public void updateView(int tag, ReadableMap props) {
    managerOf(tag).updateProperties(resolveView(tag), props);
  }

  /**
   * A command name listed in the manager's getCommandsMap() is sent as its int id (as JS does
   * with the exported Commands); any other string goes to receiveCommand(view, String, args).
   */
  public void dispatchViewManagerCommand(int tag, String command, ReadableArray args) {
    View view = resolveView(tag);
    ViewManager manager = managerOf(tag);
    Map<String, Integer> commands = manager.getCommandsMap();
    if (commands != null && commands.containsKey(command)) {
      manager.receiveCommand(view, commands.get(command).intValue(), args);
    } else {
      manager.receiveCommand(view, command, args);
    }
  }

  @Override
  public View resolveView(int tag) {
    View view = views.get(tag);
    if (view == null) {
      throw new IllegalViewOperationException(
          "Trying to resolve view with tag " + tag + " which doesn't exist");
    }
    return view;
  }

  /** Removes the view from its parent, then calls the manager's onDropViewInstance. */
  public void dropView(int tag) {
    View view = resolveView(tag);
    ViewManager manager = managers.remove(tag);
    views.remove(tag);
    roots.remove(tag);
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    manager.onDropViewInstance(view);
  }

  /** Drops every view created in this root. */
  public void dropViewsIn(ReactRootView root) {
    for (Map.Entry<Integer, ReactRootView> e : new ArrayList<>(roots.entrySet())) {
      if (e.getValue() == root) dropView(e.getKey());
    }
  }

  private ViewManager managerOf(int tag) {
    resolveView(tag);
    return managers.get(tag);
  }
}
