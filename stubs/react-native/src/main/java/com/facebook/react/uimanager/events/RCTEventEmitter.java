/* Stand-in for React Native's RCTEventEmitter: pure Java, calls reach the JSCallSink (see README). */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/** Get it with ReactContext.getJSModule; each call is recorded by the context's JSCallSink. */
public interface RCTEventEmitter extends JavaScriptModule {
  void receiveEvent(int targetTag, String eventName, WritableMap event);
}
