package shield

import android.content.Context
import server.ServerConfig
import java.net.URL

/**
 * The protection SDK's public facade, as the bridge module calls it. Stage 1: it keeps the rules and
 * answers from them alone; the SDK core (app.consent.SdkSettings) takes over in a later stage.
 */
object MobileShield {
    private var context: Context? = null
    private var rules: List<ServerConfig> = emptyList()

    @Synchronized
    fun initialize(context: Context) {
        if (this.context == null) this.context = context.applicationContext
    }

    fun setUserAgentRules(userAgent: String, vararg rules: ServerConfig) {
        this.rules = rules.toList()
    }

    fun getHeaders(callback: HeadersCallback) {
        callback.onSuccess(emptyMap())
    }

    fun getHeaders(method: String, url: String, callback: HeadersCallback) {
        val target = runCatching { URL(url) }.getOrNull()
        if (target == null) callback.onFailure(ShieldError(3)) else callback.onSuccess(emptyMap())
    }

    fun checkResponse(statusCode: Int, headers: Map<String, String>) {
    }
}
