package app.consent

import android.webkit.JavascriptInterface
import logging.EventLogger

/**
 * The fingerprint page's bridge ("localJS"): the page hands over its message (the token it was given)
 * or tells that it failed to load.
 */
class JsBridge(private val target: HostTarget) {
    @JavascriptInterface
    fun pMessage(message: String) {
        EventLogger.log(16, 2602, message)
        val owner = target.owner ?: return
        owner.sessionKey = message
        owner.lastTimestamp = System.currentTimeMillis()
        owner.callback?.headerHandler?.onPageMessage(message)
    }

    @JavascriptInterface
    fun failedToLoad() {
        EventLogger.log(2, 2601, target.url.host)
        target.owner?.callback?.handleDomainError(target.url.host, target.url.toString(), "page failed to load", 0)
    }
}
