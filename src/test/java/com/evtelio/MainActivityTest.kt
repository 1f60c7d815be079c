/*
 * Builds MainActivity and checks that it runs under MainApplication, that the React manager gives
 * a ReactRootView, and that the native module and view manager names are exactly the listed ones.
 * Both name lists are sorted before comparing, so registration order does not matter, but adding
 * or removing a package changes these expected lists.
 */
package com.evtelio

import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsThroughMainApplicationWithItsPackages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.application is MainApplication)
        val manager = activity.reactInstanceManager
        assertTrue(manager.getRootView(activity) is ReactRootView)
        assertEquals(
            listOf("CSEventEmitterModule", "ErrorAnalysisModule", "MobileShieldKModule", "ShoppingModule", "SolrarenModule", "VideoDecoderInfoModule", "VideoManager"),
            manager.nativeModuleNames.sorted())
        assertEquals(listOf("CSMaskedView", "CSUnmaskedView", "FWValsaRa", "RCTVideo"), manager.viewManagerNames.sorted())
    }
}
