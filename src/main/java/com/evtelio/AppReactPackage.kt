/*
 * Gives React Native two native modules and one view manager, each constructed anew whenever these
 * methods are called.
 */
package com.evtelio

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.torbedex.bridge.reactnative.manager.FWValsaRaManager
import com.torbedex.bridge.reactnative.module.FWVideoShoppingModule

/** Registers the app's own bridge modules and view managers. */
class AppReactPackage : ReactPackage {
    /**
     * Both modules get the same context; MobileShieldKModule has no import, so it belongs to this
     * package.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(FWVideoShoppingModule(reactContext), MobileShieldKModule(reactContext))

    /**
     * FWValsaRaManager is built without a context.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(FWValsaRaManager())
}
