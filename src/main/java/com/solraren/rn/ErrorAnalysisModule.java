/*
 * Exposes the three methods of the error-analysis spec to JavaScript. Each call is forwarded
 * unchanged to an ErrorAnalysisModuleImpl that this module builds from its own React context.
 */
package com.solraren.rn;

import com.solraren.rn.erroranalysis.ErrorAnalysisModuleImpl;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class ErrorAnalysisModule extends NativeErrorAnalysisModuleSpec {

    private final ErrorAnalysisModuleImpl implementation;

    public ErrorAnalysisModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The implementation receives the same React context that is given to the base module.
        this.implementation = new ErrorAnalysisModuleImpl(reactContext);
    }

    @Override
    @ReactMethod
    public void reportJavascriptError(ReadableMap error, Promise promise) {
        // The promise is passed on unsettled; resolving or rejecting it is left to the
        // implementation.
        implementation.reportJavascriptError(error, promise);
    }

    @Override
    @ReactMethod
    public void setURLMaskingPatterns(ReadableArray patterns) {
        implementation.setURLMaskingPatterns(patterns);
    }

    @Override
    @ReactMethod
    public void triggerNativeCrash() {
        // The call is forwarded with no arguments and no checks.
        implementation.triggerNativeCrash();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
