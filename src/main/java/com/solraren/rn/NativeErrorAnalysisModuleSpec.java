/*
 * Abstract bridge spec that registers the module as ErrorAnalysisModule. It declares three methods
 * callable from JavaScript and leaves their bodies to subclasses. DoNotStrip keeps the declared
 * methods from being removed by ProGuard shrinking.
 */
package com.solraren.rn;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

@SuppressWarnings({"unused", "deprecation"})
public abstract class NativeErrorAnalysisModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
    // getName returns this value, so JavaScript looks the module up under this name.
    public static final String NAME = "ErrorAnalysisModule";

    public NativeErrorAnalysisModuleSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void reportJavascriptError(ReadableMap error, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void setURLMaskingPatterns(ReadableArray patterns);

    @ReactMethod
    @DoNotStrip
    public abstract void triggerNativeCrash();
}
