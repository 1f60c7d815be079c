/*
 * Drives the protection module through the React bridge against a local backend. The tests run in
 * name order and share one SDK, so each relies on the token state the previous one left. call
 * invokes a method by its JS name and turns the resolve/reject callbacks into a future, and settle
 * idles the main looper until that future completes. The backend starts once per class, and its
 * URL is published as a system property before any activity is built.
 */
package com.evtelio

import android.os.Looper
import android.util.Base64
import backend.Backend
import backend.ProtectionRoutes
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaModuleWrapper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import host.PageScriptWebView
import java.net.URL
import java.util.concurrent.CompletableFuture
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shield.MobileShield

/**
 * The protection jobs from JavaScript, in order on one SDK (the facade lives as long as the process):
 * start, headers, the response check, a 429, the interceptor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageScriptWebView::class])
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MobileShieldKModuleTest {
    /**
     * Built on first use in each test instance; the SDK it starts reads the base URL that the
     * companion object set.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * The wrapper lets the test invoke methods by their JS names, as the bridge does.
     */
    private val module by lazy { JavaModuleWrapper(activity.reactInstanceManager.getNativeModule("MobileShieldKModule")!!) }
    /**
     * The backend's host, passed to start as the domain to protect.
     */
    private val host get() = URL(backend.url()).host

    /** Calls the module by its JS name; the future completes with ("resolve" or "reject", value). */
    private fun call(method: String, vararg args: Any?): CompletableFuture<Pair<String, Any?>> {
        val result = CompletableFuture<Pair<String, Any?>>()
        val array = JavaOnlyArray().apply {
            // Only Int, ReadableMap and String arguments are handled; any other value, null
            // included, fails the cast to String.
            args.forEach { if (it is Int) pushInt(it) else if (it is ReadableMap) pushMap(it) else pushString(it as String) }
        }
        // The factory gets each callback's name ("resolve" or "reject"), and the first value
        // passed completes the future; a later call cannot change it.
        module.invoke(method, array) { name -> Callback { values -> result.complete(name to values.firstOrNull()) } }
        return result
    }

    /** Runs the main looper (the page's events arrive there) until the call settles. */
    private fun <T> settle(future: CompletableFuture<T>): T {
        // 300 rounds of at least 20 ms each give the call roughly six seconds before failing with
        // "no answer".
        repeat(300) {
            if (future.isDone) return future.get()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        error("no answer")
    }

    private fun headers(method: String, url: String) = settle(call("getHeaders", method, url))

    /**
     * Counts token exchanges, the requests whose path ends in /tl.
     */
    private fun exchanges() = backend.received().count { it.path!!.endsWith("/tl") }

    @Test
    fun a_startGetsATokenThroughTheFingerprintPage() {
        // start is not awaited; the getHeaders below waits for the token it fetches.
        call("start", "shop-agent", host)
        val (outcome, value) = headers("GET", backend.url() + "/cart")
        assertEquals(value.toString(), "resolve", outcome)
        val page = backend.received().first { it.path!!.endsWith("/fp") }
        assertEquals("shop-agent", page.getHeader("User-Agent"))
        assertTrue(page.getHeader("x-kpsdk-dv")!!.isNotEmpty())
        // Exactly one exchange so far; e_ compares its own count against the total at that point.
        assertEquals(1, exchanges())
        assertEquals(token(), (value as ReadableMap).getString("x-kpsdk-ct"))
    }

    @Test
    fun b_getHeadersGivesNoneForAnotherHostAndRejectsABadUrl() {
        // A host other than the one given to start resolves with an empty map, turned into a
        // HashMap so it compares by content.
        assertEquals("resolve" to emptyMap<String, Any>(), headers("GET", "https://elsewhere.example/cart").let { it.first to (it.second as JavaOnlyMap).toHashMap() })
        val (outcome, error) = headers("GET", "no url")
        assertEquals("reject", outcome)
        // An unparsable URL rejects with error code "3".
        assertEquals("3", (error as ReadableMap).getString("code"))
    }

    @Test
    fun c_oneArgumentGetHeadersGivesTheCurrentHeaders() {
        val (outcome, value) = settle(call("getCurrentHeaders"))
        assertEquals("resolve", outcome)
        assertEquals(token(), (value as ReadableMap).getString("x-kpsdk-ct"))
    }

    @Test
    fun d_checkResponseTakesTokenExpiryAndServerTime() {
        // The server clock is set one minute ahead of the device, and the expiry two minutes after
        // server time.
        val serverTime = System.currentTimeMillis() + 60_000
        val expiry = serverTime + 120_000
        val checked = JavaOnlyMap().apply {
            putString("x-kpsdk-ct", "renewed-token")
            putString("x-kpsdk-r", expiry.toString())
            // x-kpsdk-c is "1-" followed by "serverTime:token", XORed with the token and
            // Base64-encoded by xor below.
            putString("x-kpsdk-c", "1-" + xor("$serverTime:renewed-token", "renewed-token"))
        }
        call("checkResponse", 200, checked)
        assertEquals("renewed-token", (headers("GET", backend.url() + "/cart").second as ReadableMap).getString("x-kpsdk-ct"))
        // The expiry is kept as given. The local timestamp moves it back by the 60 000 ms skew:
        // now + 60 000 + 120 000 − 60 000 = now + 120 000, less the time passed since.
        val clientToken = MobileShield.settings!!.tokenProvider.currentDomainData!!.clientToken!!
        assertEquals(expiry, clientToken.expiryTime)
        // the device clock is a minute behind the server's, so the token expires two minutes from now
        assertTrue(clientToken.expiryTimestampInMillis - System.currentTimeMillis() in 110_000..120_000)
    }

    @Test
    fun e_a429FetchesANewToken() {
        val before = exchanges()
        // A 429 with no headers makes the next getHeaders fetch a new token, which is one more
        // exchange.
        call("checkResponse", 429, JavaOnlyMap())
        val (_, value) = headers("GET", backend.url() + "/cart")
        assertEquals(before + 1, exchanges())
        assertNotEquals("renewed-token", (value as ReadableMap).getString("x-kpsdk-ct"))
        assertEquals(token(), value.getString("x-kpsdk-ct"))
    }

    @Test
    fun f_interceptorAddsTheHeadersToAProtectedRequest() {
        // Touching activity builds it, which starts the SDK so that settings is not null.
        activity
        val client = OkHttpClient.Builder().addInterceptor(MobileShield.settings!!.createRequest(null)).build()
        val token = token()
        client.newCall(Request.Builder().url(backend.url() + "/cart").build()).execute().close()
        val sent = backend.received().last { it.path == "/cart" }
        assertEquals(token, sent.getHeader("x-kpsdk-ct"))
        // The SDK version header sent with a protected request.
        assertEquals("a-1.17.0", sent.getHeader("x-kpsdk-v"))
        // the answer (404) brings no token expiry, so the SDK fetches a new token
        val renewed = (headers("GET", backend.url() + "/cart").second as ReadableMap).getString("x-kpsdk-ct")
        assertEquals(token(), renewed)
        assertNotEquals(token, renewed)
    }

    /** The token the backend gave last. */
    private fun token(): String = backend.routes(ProtectionRoutes::class.java).issued().last()

    /**
     * XORs each UTF-8 byte with the key character at the same index modulo the key length, so with
     * the 13-character "renewed-token" byte 13 uses the key's first character again; the result is
     * Base64 without line breaks.
     */
    private fun xor(text: String, key: String): String {
        val bytes = text.toByteArray()
        bytes.indices.forEach { bytes[it] = (bytes[it].toInt() xor key[it % key.length].code).toByte() }
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    companion object {
        /**
         * Started once per class; the property must be set before the SDK reads its base URL.
         */
        private val backend = Backend.start(JSONObject()).also { System.setProperty("shield.baseUrl", it.url()) }
    }
}
