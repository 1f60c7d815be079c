/*
 * Connects the three listener methods of the CSEventEmitterModule spec to an implementation object
 * supplied by the caller. Each call is passed through unchanged, except that the listener count is
 * converted to an int.
 */
package com.solraren.rn;

import com.solraren.rn.eventEmitter.CSEventEmitterModuleImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class CSEventEmitterModule extends NativeCSEventEmitterModuleSpec {

    /**
     * This object is supplied through the constructor rather than created here, and every bridged
     * call is delegated to it.
     */
    private final CSEventEmitterModuleImpl implementation;

    public CSEventEmitterModule(ReactApplicationContext reactContext, CSEventEmitterModuleImpl eventEmitterModuleImplementation) {
        super(reactContext);
        this.implementation = eventEmitterModuleImplementation;
    }

    @Override
    @ReactMethod
    public void addListener(String eventName) {
        implementation.addListener(eventName);
    }

    @Override
    @ReactMethod
    public void removeListener(String eventName) {
        implementation.removeListener(eventName);
    }

    @Override
    @ReactMethod
    public void removeListeners(double count) {
        // JavaScript numbers arrive as double, and the cast truncates toward zero, so 2.7 becomes
        // 2.
        implementation.removeListeners((int) count);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
