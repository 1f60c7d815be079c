/* Stand-in for React Native's DeviceEventManagerModule: pure Java, calls reach the JSCallSink (see README). */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Holds the device event emitter's JS interface; there is no native module behind it here. */
public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {}

  /** Get it with ReactContext.getJSModule; each emit is recorded by the context's JSCallSink. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
