package shield

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.consent.SdkSettings
import reactsetup.ReactBridgeSetup
import server.ServerConfig
import java.net.URL

/**
 * The protection SDK's public facade, as the bridge module calls it: it fronts one
 * [SdkSettings], whose protection endpoints are reached at the base URL that MainActivity hands
 * over (the rules' scheme and port).
 */
object MobileShield {
    @Volatile
    var settings: SdkSettings? = null
        private set

    /** Creates the SDK on the first call; later calls change nothing. */
    @Synchronized
    fun initialize(context: Context) {
        if (settings == null) settings = SdkSettings(context.applicationContext, InitPriority.LOW, Handler(Looper.getMainLooper()))
    }

    fun setUserAgentRules(userAgent: String, vararg rules: ServerConfig) {
        val base = ReactBridgeSetup.settings?.let { URL(it.baseUrl) }
        val reached = rules.map { if (base != null) it.reachedAt(base) else it }
        settings!!.initialize(userAgent, null, *reached.toTypedArray())
    }

    /** The headers for the first rule's host. */
    fun getHeaders(callback: HeadersCallback) {
        val sdk = settings!!
        callback.onSuccess(sdk.getHeaders(sdk.getLocalConfigs()[0].domain()))
    }

    fun getHeaders(method: String, url: String, callback: HeadersCallback) {
        settings!!.requestHeaders(method, url, callback)
    }

    fun checkResponse(statusCode: Int, headers: Map<String, String>) {
        settings!!.processHeaders(statusCode, headers)
    }
}
