/*
 * Starts the event client the way the app does. It points the base URL system property at a local
 * backend, lets Robolectric create the application lazily, then polls until the client reports a
 * state. The first test drives an activity with a deep-link intent, adds a display and an account
 * id, and checks the config fetch URL, the event types, lifecycle states, referral, display and
 * account events, and the site header on the posts. The other tests cover the client staying
 * disabled after three failed config fetches, and refetching the config when connectivity is lost
 * and comes back.
 */
package app.telemetry2

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import app.model.AccountIdType
import backend.Backend
import com.evtelio.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDisplayManager

/** The client as the program starts it: MainApplication.onCreate against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EventClientStartTest {
    /**
     * Remote config the backend serves: enabled, with the referral and displays features at
     * priority 1, and only added display events.
     */
    private val config = JSONObject(
        """{"telemetry2": {"config": {"enabled": true, "features": {
        "referralEvent": {"priority": 1},
        "displays": {"priority": 1, "keys": {"events": ["added"]}}}}}}"""
    )

    @Test
    fun startsFromMainApplicationAndSendsStartupActivityReferralDisplayAndAccountEvents() {
        Backend.start(config).use { backend ->
            System.setProperty("telemetry2.baseUrl", backend.url())
            // With lazy loading this first call creates the application, whose startup starts the
            // client, so the property must be set before it.
            RuntimeEnvironment.getApplication()
            await { EventClient.INSTANCE.isActive }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("evtelio://promo?src=mail"))
            // The ACTION_VIEW intent carries the deep link that should come back as the referral
            // value.
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            ShadowDisplayManager.addDisplay("w480dp-h640dp")
            // Runs pending main-looper work so the lifecycle and display callbacks reach the
            // client.
            shadowOf(Looper.getMainLooper()).idle()
            EventClient.INSTANCE.addAccountId(AccountIdType.MERCHANT_ACCOUNT_ID, "m-1")
            // Events are posted asynchronously, so this polls until both the account and display
            // events are among them and returns the whole list.
            val events = await { collected(backend).takeIf { e -> e.map { it.optString("type") }.containsAll(listOf("app/accountId", "app/display")) } }

            // The first request received is the config fetch; its r parameter starts at 3.
            val fetch = backend.received().first().requestUrl!!
            assertEquals("/mob/v3/evtelio/prop.json", fetch.encodedPath)
            assertEquals("3", fetch.queryParameter("r"))
            val types = events.map { it.getString("type") }
            assertTrue(types.toString(), types.containsAll(listOf("app/active", "app/deviceProps", "app/network")))
            val states = events.filter { it.getString("type") == "app/lifecycle" }.map { it.getJSONObject("data").getString("state") }
            // Lifecycle states follow the activity's create, start and resume order.
            assertEquals(listOf("CREATED", "STARTED", "RESUMED"), states)
            val referral = events.single { it.getString("type") == "app/track" }.getJSONObject("data")
            assertEquals("REFERRER", referral.getString("type"))
            assertEquals("evtelio://promo?src=mail", referral.getString("value"))
            val display = events.single { it.getString("type") == "app/display" }.getJSONObject("data")
            assertEquals("ADDED", display.getString("action"))
            assertEquals("m-1", events.single { it.getString("type") == "app/accountId" }.getString("accountID"))
            val post = backend.received().last { it.path == "/mob/v3/events" }
            assertEquals("evtelio", post.getHeader("x-forter-siteid"))
        }
    }

    @Test
    fun staysDisabledAfterThreeFailedConfigFetches() {
        Backend.start(JSONObject()).use { backend ->
            System.setProperty("telemetry2.baseUrl", backend.url())
            RuntimeEnvironment.getApplication()
            await { EventClient.INSTANCE.isDisabled }
            // With an empty backend config each fetch fails, and r counts down 3, 2, 1 over the
            // tries; after the third the client stays disabled.
            assertEquals(listOf("3", "2", "1"), backend.received().map { it.requestUrl!!.queryParameter("r") })
            assertFalse(SdkCore.INSTANCE.remoteConfig.isEnabled)
            // A disabled client refuses new events, and queueEvent returns false.
            assertFalse(EventClient.INSTANCE.queueEvent(DisplayEvent(0)))
        }
    }

    @Test
    fun connectivityLossAndReturnRefetchTheRemoteConfig() {
        Backend.start(config).use { backend ->
            System.setProperty("telemetry2.baseUrl", backend.url())
            val app = RuntimeEnvironment.getApplication()
            await { EventClient.INSTANCE.isActive }
            val manager = app.getSystemService(ConnectivityManager::class.java)
            val connectivity = shadowOf(manager)
            // Keeps the online network so it can be restored after the loss.
            val online = manager.activeNetworkInfo
            connectivity.setActiveNetworkInfo(null)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
            // Losing the network turns network use off without a new fetch, so there is still one
            // config request.
            assertFalse(SdkCore.INSTANCE.clientConfig.isNetworkAllowed)
            assertEquals(1, backend.received().count { it.path!!.contains("prop.json") })
            connectivity.setActiveNetworkInfo(online)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(SdkCore.INSTANCE.clientConfig.isNetworkAllowed)
            // The return triggers a second fetch, which happens asynchronously, so the count is
            // polled.
            await { backend.received().count { it.path!!.contains("prop.json") } == 2 }
        }
    }

    /**
     * Parses each events post body as one JSON event. It reads a clone of the body so the same
     * request can be parsed again on the next poll.
     */
    private fun collected(backend: Backend) =
        backend.received().filter { it.path == "/mob/v3/events" }.map { JSONObject(it.body.clone().readUtf8()) }

    /**
     * Polls every 20 ms for up to 10 s until check gives something other than null or false, then
     * returns that value. Because false counts as not ready, the same helper can wait on boolean
     * flags and on values. Past the deadline it fails with "timed out".
     */
    private fun <T : Any> await(check: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val value = check()
            if (value != null && value != false) return value
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
