package com.evtelio

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.solraren.rn.SolrarenReactPackage

/**
 * The React Native application. Autolinking's generated package list is not available to this build, so
 * the packages are listed by hand.
 */
class MainApplication : Application(), ReactApplication {
    private val host: ReactNativeHost = object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(AppReactPackage(), SolrarenReactPackage())

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override fun isNewArchEnabled(): Boolean = false

        override fun isHermesEnabled(): Boolean = true
    }

    override fun getReactNativeHost(): ReactNativeHost = host
}
