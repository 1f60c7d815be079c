/*
 * Checks how the environment settings repository turns the stubbed backend's answer into a config.
 * fetch resolves the repository from the global scope and blocks on its suspend fetch. A
 * successful answer gives a Remote result whose missing sections hold defaults, and a failed one
 * gives a Default result.
 */
package com.zendevia.environmentsettings

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvironmentSettingsTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Blocks the test thread on the suspend fetch.
     */
    private fun fetch() = runBlocking {
        GlobalDiScope.provide(createKey("", EnvironmentSettingsRepository::class.java), ParametersHolder())!!.fetch()
    }

    @Test
    fun remoteSettingsFillWhatTheyCarry() {
        // A full-size layout at the origin, listed under the key "1" below.
        val layout = JSONObject().put("height", 1.0).put("width", 1.0).put("xAxis", 0.0).put("yAxis", 0.0)
        val settings = JSONObject().put("multi_stream", JSONObject().put("app_id", "agora-app")
            .put("layouts", JSONObject().put("1", JSONArray().put(layout))))
        startSdk(JSONObject().put("environment_settings", settings)).use { backend ->
            val result = fetch()
            assertTrue(result is EnvironmentSettingsResult.Remote)
            assertEquals("agora-app", result.environmentConfig.multiStreamConfig.appId)
            // The JSON key "1" is read back as the Int key 1.
            assertEquals(listOf(MultiStreamConfigLayout(1.0, 1.0, 0.0, 0.0)), result.environmentConfig.multiStreamConfig.layouts[1])
            // The parts the answer lacks are the defaults.
            assertEquals(8766, result.environmentConfig.commerceTrackingConfig.engagementAttributionWindowHours)
            // The request carries the app's OAuth uid as a query parameter.
            assertEquals("/api/environment_settings?oauth_app_uid=evtelio-android", backend.received().last().path)
        }
    }

    @Test
    fun failedFetchGivesTheDefaults() {
        // No environment_settings is given to the backend, so the fetch fails.
        startSdk().use {
            val result = fetch()
            assertTrue(result is EnvironmentSettingsResult.Default)
            // The default multi-stream layouts are keyed 1 through 4.
            assertEquals((1..4).toSet(), result.environmentConfig.multiStreamConfig.layouts.keys)
            assertTrue("session:*" in result.environmentConfig.commerceTrackingConfig.engagementTrackingBlockList)
        }
    }
}
