/*
 * Abstract bridge spec that registers the module as SolrarenModule and declares the methods
 * JavaScript can call on it, leaving their bodies to subclasses. Constants are exported through
 * getConstants, which is final and delegates to getTypedExportedConstants. DoNotStrip keeps each
 * declared method, and getConstants, from being removed by ProGuard shrinking.
 */
package com.solraren.rn;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Map;

@SuppressWarnings({"unused", "deprecation"})
public abstract class NativeSolrarenModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "SolrarenModule";

    public NativeSolrarenModuleSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    // Marked final so that subclasses supply constants only through getTypedExportedConstants,
    // whose map is returned here as it is.
    @Override
    @DoNotStrip
    public final Map<String, Object> getConstants() {
        return getTypedExportedConstants();
    }

    // The hook that subclasses implement; its map is what getConstants exports to JavaScript.
    protected abstract Map<String, Object> getTypedExportedConstants();

    @ReactMethod
    @DoNotStrip
    public abstract void handleUrl(String url);

    // The view tag arrives as double because numbers from JavaScript map to double; converting it
    // is left to the subclass.
    @ReactMethod
    @DoNotStrip
    public abstract void injectWebView(double webViewTag);

    @ReactMethod
    @DoNotStrip
    public abstract void removeWebViewInjection(double webViewTag);

    @ReactMethod
    @DoNotStrip
    public abstract void initComponents(ReadableMap components);

    @ReactMethod
    @DoNotStrip
    public abstract void start(boolean flag);

    @ReactMethod
    @DoNotStrip
    public abstract void forgetMe();

    @ReactMethod
    @DoNotStrip
    public abstract void resumeTracking();

    @ReactMethod
    @DoNotStrip
    public abstract void stopTracking();

    @ReactMethod
    @DoNotStrip
    public abstract void optIn();

    @ReactMethod
    @DoNotStrip
    public abstract void optOut();

    @ReactMethod
    @DoNotStrip
    public abstract void setDefaultMasking(boolean masked);

    @ReactMethod
    @DoNotStrip
    public abstract void sendUserIdentifier(String userIdentifier);

    @ReactMethod
    @DoNotStrip
    public abstract void sendDynamicStringVar(String key, String value);

    // The value is declared as double despite the method name, because JavaScript numbers arrive
    // as double.
    @ReactMethod
    @DoNotStrip
    public abstract void sendDynamicIntVar(String key, double value);

    // Takes the currency as a string, whereas sendTransaction below takes it as a number.
    @ReactMethod
    @DoNotStrip
    public abstract void sendTransactionWithStringCurrency(String transactionId, double value, String currency);

    @ReactMethod
    @DoNotStrip
    public abstract void sendTransaction(String transactionId, double value, double currency);

    // The user id goes back to JavaScript through the callback, because the method returns void.
    @ReactMethod
    @DoNotStrip
    public abstract void getUserId(Callback callback);

    // Custom variables arrive as a JavaScript array that is sent along with the screen name.
    @ReactMethod
    @DoNotStrip
    public abstract void send(String screenName, ReadableArray customVars);

    @ReactMethod
    @DoNotStrip
    public abstract void setOnNorlaVoLinkChange();

    // Options arrive as a JavaScript map, and this declaration does not check their keys.
    @ReactMethod
    @DoNotStrip
    public abstract void configureProductAnalytics(String environmentId, ReadableMap options);

    @ReactMethod
    @DoNotStrip
    public abstract void monitorWarn(ReadableMap event);

    // Takes the same event map shape as monitorWarn, and the subclass decides how the two differ.
    @ReactMethod
    @DoNotStrip
    public abstract void monitorError(ReadableMap event);
}
