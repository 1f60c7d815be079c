/*
 * Checks that the toggle hub built by ToggleHubFactory keeps remote flags in key-value storage.
 * When the remote cannot be reached, the hub falls back to those stored flags, or else to the
 * default the caller passes. Each hub is built against a base URL and shares the test's storage,
 * and init is run before flags are read.
 */
package com.zendevia.featuretoggle

import backend.Backend
import com.zendevia.network.http.HttpClient
import com.zendevia.storage.KeyValueStorage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToggleHubTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One storage instance is shared by the online and offline hubs of a test, which is how the
     * stored flags reach the offline one.
     */
    private val storage = KeyValueStorage(context, "toggle_test")

    private fun hub(baseUrl: String) = ToggleHubFactory.create(context, HttpClient(baseUrl), storage, "app")

    @Test
    fun remoteFlagsAreStoredAndServeWhenTheRemoteFails() {
        Backend.start(JSONObject().put("feature_flags", JSONObject().put("a", true).put("b", false))).use { backend ->
            val online = hub(backend.url())
            runBlocking { online.init() }
            assertEquals(setOf(Toggle("a", true), Toggle("b", false)), online.allFlags)
        }
        // The backend is gone: the stored flags answer.
        val offline = hub("http://127.0.0.1:9")
        runBlocking { offline.init() }
        assertTrue(offline.getFlag("a", false))
    }

    @Test
    fun withNothingStoredTheBundledDefaultsAnswer() {
        // With nothing stored and no remote, getFlag returns the default it is given, as the two
        // calls below show.
        val offline = hub("http://127.0.0.1:9")
        runBlocking { offline.init() }
        assertTrue(offline.allFlags.isEmpty())
        assertFalse(offline.getFlag("a", false))
        assertTrue(offline.getFlag("a", true))
    }
}
