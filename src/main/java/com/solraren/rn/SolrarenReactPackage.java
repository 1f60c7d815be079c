/*
 * Registers this library's native parts with React Native: two view managers, for masked and
 * unmasked views, and three TurboModules built on demand by name. The host calls getModule when it
 * needs a module, while getReactModuleInfoProvider describes the same three names so the host
 * knows which ones it may request. The package instance keeps one event emitter implementation and
 * hands it to both the main module and the event emitter module.
 */
package com.solraren.rn;

import com.solraren.rn.eventEmitter.CSEventEmitterModuleImpl;
import com.solraren.rn.masking.CSMaskedViewManager;
import com.solraren.rn.masking.CSUnmaskedViewManager;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reactnative.bridge.UiThreadHelper;
import reactnative.bridge.WebViewFinder;

import logging.WebViewEventLogger;

public class SolrarenReactPackage extends TurboReactPackage {
    /**
     * One instance is shared by SolrarenModule and CSEventEmitterModule, so both use the same
     * emitter.
     */
    private CSEventEmitterModuleImpl eventEmitterModule;


    /**
     * Each call builds new manager instances and returns a fixed-size list from Arrays.asList, so
     * callers cannot add or remove entries.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(new CSMaskedViewManager(), new CSUnmaskedViewManager());
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext context) {
        // The emitter is created only once, with the context from the first getModule call; later
        // calls reuse it even if they pass a different context.
        if (eventEmitterModule == null) {
            eventEmitterModule = new CSEventEmitterModuleImpl(context);
        }

        // A new helper, finder and logger are built on every call, even for modules that never use
        // them. Each SolrarenModule gets its own set.
        UiThreadHelper uiThreadHelper = new UiThreadHelper();
        // The same helper instance goes to the finder here and to SolrarenModule below, so the
        // module and its logger's finder share one helper.
        WebViewFinder webViewFinder = new WebViewFinder(uiThreadHelper);
        WebViewEventLogger eventLogger = new WebViewEventLogger(webViewFinder, new WebViewEventLogger.Reporter());

        // A string switch compares with equals, so names are case-sensitive and a null name throws
        // NullPointerException; any other unmatched name returns null to the host.
        switch (name) {
            case "SolrarenModule":
                return new SolrarenModule(context, eventLogger, eventEmitterModule, uiThreadHelper);
            case "ErrorAnalysisModule":
                return new ErrorAnalysisModule(context);
            case "CSEventEmitterModule":
                return new com.solraren.rn.CSEventEmitterModule(context, eventEmitterModule);
            default:
                return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // The keys and names registered here must match the case labels in getModule; otherwise
        // the host would list a module that getModule cannot build, or getModule would build one
        // the host never requests.
        return () -> {
            final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();

            // Only SolrarenModule declares constants. All three are lazily initialised
            // TurboModules, and each call builds a new map.
            moduleInfos.put(
                    "SolrarenModule",
                    new ReactModuleInfo(
                            "SolrarenModule",
                            "SolrarenModule",
                            false, // canOverrideExistingModule
                            false, // needsEagerInit
                            true, // hasConstants
                            false, // isCxxModule
                            true // isTurboModule
                    ));

            moduleInfos.put(
                    "ErrorAnalysisModule",
                    new ReactModuleInfo(
                            "ErrorAnalysisModule",
                            "ErrorAnalysisModule",
                            false, // canOverrideExistingModule
                            false, // needsEagerInit
                            false, // hasConstants
                            false, // isCxxModule
                            true // isTurboModule
                    ));


            moduleInfos.put(
                    "CSEventEmitterModule",
                    new ReactModuleInfo(
                            "CSEventEmitterModule",
                            "CSEventEmitterModule",
                            false, // canOverrideExistingModule
                            false, // needsEagerInit
                            false, // hasConstants
                            false, // isCxxModule
                            true // isTurboModule
                    ));

            return moduleInfos;
        };
    }
}
