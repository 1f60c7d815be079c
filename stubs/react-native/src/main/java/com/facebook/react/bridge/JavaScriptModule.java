/* Stand-in for React Native's JavaScriptModule: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

/** Marker for interfaces whose calls go to JS; see ReactContext.getJSModule. */
public interface JavaScriptModule {}
