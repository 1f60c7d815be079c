/* Stand-in for React Native's ViewManager: pure Java, no native bridge (see README). */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates and updates views of one JS component type. Props are applied through the manager's
 * public @ReactProp methods, found by reflection; props without a setter are ignored.
 */
public abstract class ViewManager<T extends View, C> {
  private Map<String, Method> propSetters;

  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** createViewInstance, setId(reactTag), then the props (if any). */
  public T createView(int reactTag, ThemedReactContext reactContext, ReadableMap props) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    if (props != null) {
      updateProperties(view, props);
    }
    return view;
  }

  /** Calls the @ReactProp setter of each prop, then onAfterUpdateTransaction. */
  public void updateProperties(T view, ReadableMap props) {
    Map<String, Method> setters = propSetters();
    ReadableMapKeySetIterator keys = props.keySetIterator();
    while (keys.hasNextKey()) {
      String key = keys.nextKey();
      Method setter = setters.get(key);
      if (setter == null) continue;
      Class<?> type = setter.getParameterTypes()[1];
      Object js = JavaModuleWrapper.jsValue(props, key);
      try {
        Object value =
            js == null && type.isPrimitive()
                ? defaultValue(type, setter.getAnnotation(ReactProp.class))
                : JavaModuleWrapper.toJavaArgument(type, js);
        setter.invoke(this, view, value);
      } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        throw new IllegalViewOperationException(
            "Error while updating property '" + key + "' of a view managed by: " + getName(), cause);
      }
    }
    onAfterUpdateTransaction(view);
  }

  private Map<String, Method> propSetters() {
    if (propSetters == null) {
      Map<String, Method> found = new HashMap<>();
      for (Method m : getClass().getMethods()) {
        ReactProp prop = m.getAnnotation(ReactProp.class);
        if (prop == null || m.isBridge()) continue;
        if (m.getParameterCount() != 2) {
          throw new IllegalArgumentException(
              getName() + ": @ReactProp " + m.getName() + " must take (view, value)");
        }
        m.setAccessible(true);
        found.put(prop.name(), m);
      }
      propSetters = found;
    }
    return propSetters;
  }

  private static Object defaultValue(Class<?> type, ReactProp prop) {
    if (type == boolean.class) return prop.defaultBoolean();
    if (type == int.class) return prop.defaultInt();
    if (type == float.class) return prop.defaultFloat();
    if (type == double.class) return prop.defaultDouble();
    throw new IllegalArgumentException("unsupported prop type " + type);
  }

  protected void onAfterUpdateTransaction(T view) {}

  /** Called after the view was removed from its parent. */
  public void onDropViewInstance(T view) {}

  /** Command names to the ids JS sends for them; null for none. */
  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {}

  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
