/* Stand-in for React Native's TurboModule: a marker only, no JSI here (see README). */
package com.facebook.react.turbomodule.core.interfaces;

/** Marker; modules implementing it are dispatched like any other NativeModule. */
public interface TurboModule {}
