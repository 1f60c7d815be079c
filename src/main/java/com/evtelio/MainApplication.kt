package com.evtelio

import android.app.Application
import app.telemetry2.DeviceInfo
import app.telemetry2.EventClient
import app.telemetry2.SdkConfFactory
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import onesignal.facade.OneSignal
import video.player.VideoPackage
import com.solraren.rn.SolrarenReactPackage

/**
 * The React Native application. Autolinking's generated package list is not available to this build, so
 * the packages are listed by hand.
 */
class MainApplication : Application(), ReactApplication {
    private val host: ReactNativeHost = object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(AppReactPackage(), SolrarenReactPackage(), VideoPackage())

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override fun isNewArchEnabled(): Boolean = false

        override fun isHermesEnabled(): Boolean = true
    }

    override fun getReactNativeHost(): ReactNativeHost = host

    override fun onCreate() {
        super.onCreate()
        EventClient.INSTANCE.init(this, SdkConfFactory.createSdkConf(getString(R.string.telemetry2_site_id), DeviceInfo.getDeviceUid(), null))
        // The push SDK starts when its app id is set (system property "onesignal.appId").
        System.getProperty("onesignal.appId")?.let { OneSignal.initialize(this, it) }
    }
}
