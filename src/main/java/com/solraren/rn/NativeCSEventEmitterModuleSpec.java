/*
 * Abstract bridge spec that registers the module as CSEventEmitterModule and declares its listener
 * methods as callable from JavaScript, leaving their bodies to subclasses. DoNotStrip keeps these
 * methods from being removed by ProGuard shrinking.
 */
package com.solraren.rn;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

@SuppressWarnings({"unused", "deprecation"})
public abstract class NativeCSEventEmitterModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
    // getName returns this value, so JavaScript looks the module up under this name.
    public static final String NAME = "CSEventEmitterModule";

    public NativeCSEventEmitterModuleSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void addListener(String eventName);

    @ReactMethod
    @DoNotStrip
    public abstract void removeListener(String eventName);

    // The count is declared as double because numbers from JavaScript map to double.
    @ReactMethod
    @DoNotStrip
    public abstract void removeListeners(double count);
}
