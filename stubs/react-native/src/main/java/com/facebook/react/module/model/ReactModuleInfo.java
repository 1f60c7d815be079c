/* Stand-in for React Native's ReactModuleInfo: pure Java, no native bridge (see README). */
package com.facebook.react.module.model;

/**
 * Describes a module a TurboReactPackage provides. Only the name is used (to call getModule);
 * every listed module is created eagerly and dispatched through the Java bridge.
 */
public class ReactModuleInfo {
  private final String name;

  public ReactModuleInfo(
      String name,
      String className,
      boolean canOverrideExistingModule,
      boolean needsEagerInit,
      boolean hasConstants,
      boolean isCxxModule,
      boolean isTurboModule) {
    this.name = name;
  }

  public String name() {
    return name;
  }
}
