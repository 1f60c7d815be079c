/*
 * Checks SDK start-up under Robolectric. One test lets startSdk init the SDK against a backend
 * that serves feature flags, then reads the results back from GlobalDiScope. The other calls
 * FireworkIoc.init directly and records the errors it reports to its callback.
 */
package com.zendevia.sdk

import org.robolectric.RuntimeEnvironment
import com.zendevia.common.SdkStateHolder
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.featuretoggle.ToggleHub
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkInitTest {
    /**
     * Drops the base URL that startSdk set, so the next test's startSdk sets its own.
     */
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun appStartInitsTheSdkWithRemoteToggles() {
        startSdk(JSONObject().put("feature_flags", JSONObject().put("new_feed", true))).use { backend ->
            assertTrue(SdkStateHolder.isSdkInitialized())
            val toggles = GlobalDiScope.provide(createKey("", ToggleHub::class.java), ParametersHolder())!!
            // The fallback passed here is false, so a true result must have come from the
            // backend's feature flags.
            assertTrue(toggles.getFlag("new_feed", false))
            // single also shows that the feature-flag fetch was the only request made during init.
            assertEquals("/api/feature_flags?oauth_app_uid=evtelio-android", backend.received().single().path)
            val webSocketUrl = GlobalDiScope.provide(createKey("WEB_SOCKET_BASE_URL_QUALIFIER", String::class.java), ParametersHolder())
            assertEquals(backend.url().replace("http", "ws") + "/socket/websocket", webSocketUrl)
            val deviceId = GlobalDiScope.provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder())!!
            assertTrue(deviceId.isNotBlank())
        }
    }

    @Test
    fun initReportsMissingSettingAndSecondInit() {
        // Only clientId is set on this config.
        val config = TorbeDexConfig.Builder(RuntimeEnvironment.getApplication()).clientId("c").build()
        val errors = mutableListOf<FireworkInitError>()
        // Called before the SDK has started, this reports exactly one error, InvalidConfiguration.
        FireworkIoc.init(config, null) { errors += it }
        assertTrue(errors.single() is FireworkInitError.InvalidConfiguration)
        startSdk().use {
            // Once startSdk has initialised the SDK, a second init reports AlreadyInitialized.
            FireworkIoc.init(config, null) { errors += it }
            assertEquals(FireworkInitError.AlreadyInitialized, errors.last())
        }
    }
}
