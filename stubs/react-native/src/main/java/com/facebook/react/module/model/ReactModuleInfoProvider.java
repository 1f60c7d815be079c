/* Stand-in for React Native's ReactModuleInfoProvider: pure Java, no native bridge (see README). */
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
  /** Module name to its info. */
  Map<String, ReactModuleInfo> getReactModuleInfos();
}
