/* Stand-in for React Native's @ReactMethod: pure Java, no native bridge (see README). */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a public module method callable from JS; JavaModuleWrapper finds it by reflection. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
  /** True: the method runs synchronously and its return value goes back to JS. */
  boolean isBlockingSynchronousMethod() default false;
}
