package app.consent

import logging.EventLogger

/**
 * Class to handle [DomainError][ResponseError.DOMAIN_ERROR] from [ConfigController]
 *
 * @property store - the [ConfigController] for which error is handled
 */
class ErrorReporter(private val store: ConfigController) {
    /** The store, which takes the hash headers the page's requests and responses carry. */
    val headerHandler: ConfigController get() = store

    fun handleDomainError(domain: String, fullurl: String, msg: String, i: Int) {
        // remove current session to obtain a new session for this specific session
        store.webViewHolder?.apply {
            // Clearing the session key and timestamp forces a new session on the next request.
            sessionKey = null
            lastTimestamp = 0
        }
        EventLogger.log(2, 2304L, "$domain - $msg")

        // retrieve/update domainData and override enforcement
        var domainData = store.currentDomainData
        // Current data is reused only for the same domain, compared case-sensitively; otherwise a
        // fresh entry is built.
        if (domainData == null || domainData.domain != domain) {
            EventLogger.log(2, 2320L, domain)
            // Throws if the store has no user agent.
            domainData = DomainData(domain, store.userAgent!!)
        }
        store.userAgent?.also {
            if (it.isNotEmpty()) domainData.userAgent = it
        }
        // Marks the token unusable until a new one arrives.
        domainData.tokenReady = false

        store.setState(ClientFactory(SDKState.SLEEP, i))
        // store data with no expiry timestamp validation since store is SLEEP
        store.setDomainDataWithExpiry(domainData, store.cachedEntry.sleepData, TokenLifetime.defaultLifetime)
    }
}
