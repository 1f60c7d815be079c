/* Stand-in for React Native's JavaModuleWrapper: reflective method dispatch, no native bridge (see README). */
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Dispatches JS calls to a module's public @ReactMethod methods by name. Building it fails with
 * IllegalArgumentException when two such methods share a name (JS has no overloads).
 */
public final class JavaModuleWrapper {
  private final NativeModule module;
  private final Map<String, Method> methods = new LinkedHashMap<>();

  public JavaModuleWrapper(NativeModule module) {
    this.module = module;
    for (Method m : module.getClass().getMethods()) {
      if (m.isBridge() || m.isSynthetic() || !m.isAnnotationPresent(ReactMethod.class)) continue;
      if (methods.containsKey(m.getName())) {
        throw new IllegalArgumentException(
            "Java Module " + module.getName() + " method name already registered: " + m.getName());
      }
      m.setAccessible(true);
      methods.put(m.getName(), m);
    }
  }

  public String getName() {
    return module.getName();
  }

  public boolean isBlockingSynchronousMethod(String methodName) {
    Method m = methods.get(methodName);
    return m != null && m.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod();
  }

  /**
   * Calls the method with the JS values in jsArgs, one per parameter that is not a Callback or a
   * Promise. Each Callback parameter takes callbacks.apply("callback") (the second one
   * "callback2", ...); a Promise takes "resolve" and "reject". Exceptions thrown by the method
   * come out unwrapped. Returns the method's return value.
   */
  public Object invoke(String methodName, ReadableArray jsArgs, Function<String, Callback> callbacks)
      throws Exception {
    Method m = methods.get(methodName);
    String where = getName() + "." + methodName;
    if (m == null) {
      throw new NoSuchMethodException(getName() + " has no @ReactMethod " + methodName);
    }
    Class<?>[] types = m.getParameterTypes();
    int expected = 0;
    for (Class<?> t : types) {
      if (t != Callback.class && t != Promise.class) expected++;
    }
    if (jsArgs.size() != expected) {
      throw new IllegalArgumentException(
          where + " got " + jsArgs.size() + " arguments, expected " + expected);
    }
    Object[] values = new Object[types.length];
    int jsIndex = 0;
    int callbackCount = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Callback.class) {
        callbackCount++;
        values[i] = callbacks.apply(callbackCount == 1 ? "callback" : "callback" + callbackCount);
      } else if (types[i] == Promise.class) {
        values[i] = new PromiseImpl(callbacks.apply("resolve"), callbacks.apply("reject"));
      } else {
        try {
          values[i] = toJavaArgument(types[i], jsValue(jsArgs, jsIndex));
        } catch (IllegalArgumentException e) {
          throw new IllegalArgumentException(where + " argument " + jsIndex + ": " + e.getMessage());
        }
        jsIndex++;
      }
    }
    try {
      return m.invoke(module, values);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Exception) throw (Exception) cause;
      if (cause instanceof Error) throw (Error) cause;
      throw e;
    }
  }

  /** The JS value at index: null, Boolean, Double, String, ReadableMap or ReadableArray. */
  public static Object jsValue(ReadableArray array, int index) {
    switch (array.getType(index)) {
      case Boolean: return array.getBoolean(index);
      case Number: return array.getDouble(index);
      case String: return array.getString(index);
      case Map: return array.getMap(index);
      case Array: return array.getArray(index);
      default: return null;
    }
  }

  /** The JS value under key, as for jsValue(ReadableArray, int). */
  public static Object jsValue(ReadableMap map, String key) {
    switch (map.getType(key)) {
      case Boolean: return map.getBoolean(key);
      case Number: return map.getDouble(key);
      case String: return map.getString(key);
      case Map: return map.getMap(key);
      case Array: return map.getArray(key);
      default: return null;
    }
  }

  /**
   * Converts a JS value to a parameter type: String, boolean, int, double, float (primitive or
   * boxed), ReadableMap, ReadableArray. Numbers narrow like a Java cast. Null is allowed for
   * reference types only. Anything else throws IllegalArgumentException.
   */
  public static Object toJavaArgument(Class<?> type, Object value) {
    if (value == null) {
      if (type.isPrimitive()) throw new IllegalArgumentException("null for " + type.getName());
      return null;
    }
    if (type == String.class) return expect(value, String.class, type);
    if (type == boolean.class || type == Boolean.class) return expect(value, Boolean.class, type);
    if (type == int.class || type == Integer.class) {
      return (int) expect(value, Number.class, type).doubleValue();
    }
    if (type == double.class || type == Double.class) {
      return expect(value, Number.class, type).doubleValue();
    }
    if (type == float.class || type == Float.class) {
      return (float) expect(value, Number.class, type).doubleValue();
    }
    if (type == ReadableMap.class) return expect(value, ReadableMap.class, type);
    if (type == ReadableArray.class) return expect(value, ReadableArray.class, type);
    throw new IllegalArgumentException("unsupported parameter type " + type.getName());
  }

  private static <T> T expect(Object value, Class<T> jsClass, Class<?> paramType) {
    if (!jsClass.isInstance(value)) {
      throw new IllegalArgumentException(
          "expected " + paramType.getSimpleName() + ", got " + Arguments.typeOf(value));
    }
    return jsClass.cast(value);
  }
}
