/*
 * Checks three device-level parts of the SDK under Robolectric: how the session manager reacts to
 * process lifecycle moves, the encoded user agent the DI graph builds, and the internal user id,
 * which prefers a legacy preference value. The lifecycle test drives ProcessLifecycleOwner
 * directly. The other two tests start the SDK or write shared preferences themselves. tearDown
 * clears the base-URL system property after each test.
 */
package com.zendevia.sessionmanager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.zendevia.common.locale.internal.LocaleHelper
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.InternalUserIdProvider
import com.zendevia.sdk.startSdk
import com.zendevia.sessionmanager.internal.DefaultSessionManager
import com.zendevia.sessionmanager.internal.UUIDGenerator
import com.zendevia.storage.KeyValueStorage
import com.zendevia.useragent.UserAgentInfoHelper
import java.net.URLDecoder
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.getPreferences

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun sessionFollowsTheProcessLifecycle() {
        // The process owner's lifecycle is a LifecycleRegistry, so the test can set states by hand
        // without starting any activity.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.currentState = Lifecycle.State.CREATED
        val states = mutableListOf<SessionState>()
        val manager = DefaultSessionManager(UUIDGenerator())
        manager.registerSessionObserver { states += it }
        process.currentState = Lifecycle.State.STARTED
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.STARTED
        // Across the STARTED, CREATED, STARTED moves after registration, the observer must receive
        // exactly these three states in this order, compared by class simple name.
        assertEquals(listOf("Created", "Paused", "Resumed"), states.map { it.javaClass.simpleName })
        // Every state carries the manager's current session id, so going to the background and
        // back keeps one session rather than starting a new one.
        assertTrue(states.all { it.sessionId == manager.session })
    }

    @Test
    fun userAgentNamesAppProductAndLocale() {
        startSdk().use {
            LocaleHelper.setLocale(Locale.FRANCE)
            // The helper is resolved from the global scope with an empty qualifier and no
            // parameters, and the !! fails the test if the SDK's graph cannot provide it.
            val helper = GlobalDiScope.provide(createKey("", UserAgentInfoHelper::class.java), ParametersHolder())!!
            // The user agent is URL-encoded, so it is decoded before the pairs are searched for;
            // with the locale set to France the locale pair reads fr-FR.
            val userAgent = URLDecoder.decode(helper.userAgentInfo, "utf-8")
            for (pair in listOf("FWBI/com.evtelio", "FWAN/embed.android.sdk", "FWAV/6.24.4", "FWLC/fr-FR", "FWSN/android")) {
                assertTrue(userAgent, userAgent.contains(pair))
            }
            // The raw, undecoded value must contain no spaces at all.
            assertTrue(!helper.userAgentInfo.contains(' '))
            // The SDK's locale is process-wide: later tests get the device's again.
            LocaleHelper.setLocale(Locale.getDefault())
        }
    }

    @Test
    fun deviceIdKeepsTheLegacyGuestId() {
        val context = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the provider built next can read the legacy guest_id
        // straight away.
        context.getPreferences().edit().putString("guest_id", "legacy-guest").commit()
        val storage = KeyValueStorage(context, "device_id_test")
        assertEquals("legacy-guest", InternalUserIdProvider(context, storage).get())
        context.getPreferences().edit().clear().commit()
        // The preference is now cleared, yet a new provider over the same storage still returns
        // the legacy id, so the id outlives the preference.
        assertEquals("legacy-guest", InternalUserIdProvider(context, storage).get())
        val fresh = InternalUserIdProvider(context, KeyValueStorage(context, "device_id_fresh")).get()
        // A storage with no saved id and no legacy preference yields a new 36-character id made
        // only of lowercase hex digits and dashes.
        assertTrue(fresh.matches(Regex("[0-9a-f-]{36}")))
    }
}
