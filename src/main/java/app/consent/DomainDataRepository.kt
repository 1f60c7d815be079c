/*
 * Returns cached domain data from long-term storage only when the first cached entry has an
 * unexpired client token and a matching user agent; otherwise it logs and returns null. When the
 * first server config names a different domain, the entry is pointed at that domain and the cache
 * is rebuilt from the store's current domain data and persisted.
 */
package app.consent

import android.content.Context
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import logging.EventLogger
import server.ServerConfig

internal class DomainDataRepository(
    private val longTermStorage: LongTermStorage,
    private val store: ConfigStore,
) {
    fun findDomainData(
        context: Context,
        userAgent: String?,
        configs: Array<ServerConfig>,
    ): DomainData? {
        val cache = longTermStorage.domainDataCache
        // Only the first cached entry is checked, and an empty cache yields null.
        val domainData = cache.firstOrNull()
        // The user agents are compared with !=, so a null agent matches only a null stored agent.
        if (domainData == null || isExpired(domainData) || domainData.userAgent != userAgent) {
            EventLogger.log(16, 2305L, "$domainData")
            return null
        }
        // An empty configs array throws here, because the first element is read unchecked.
        val serverConfig = configs[0]
        if (!serverConfig.domain().equals(domainData.domain, ignoreCase = true)) {
            val domain = serverConfig.domain()
            domainData.domain = domain
            // The fingerprint URL is the new domain with a fixed path appended; no scheme is
            // added.
            domainData.fingerprintUrl =
                domain +
                    "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/fp"
            // restoreCache replaces the cache with the store's entry, so the object returned below
            // is the one changed above, not necessarily the one the cache now holds.
            restoreCache(context)
        }
        return domainData
    }

    // Replaces the long-term cache with the store's current domain data, if there is any.
    fun restoreCache(context: Context) {
        val currentDomainData = store.getCurrentDomainData()
        val domainDataList: Collection<DomainData> =
            currentDomainData?.let { listOf(it) } ?: ArrayList()
        if (domainDataList.isNotEmpty()) {
            EventLogger.log(16, 2301L, domainDataList.toString())
            // A fresh list replaces the old one before the add, so earlier entries are dropped
            // rather than merged.
            longTermStorage.domainDataCache = CopyOnWriteArrayList()
            longTermStorage.domainDataCache.addAll(domainDataList)
            longTermStorage.persist(context)
        }
    }

    companion object {
        // A token is valid only while it has not expired and its remaining time is below the lifetime.
        fun isExpired(domainData: DomainData): Boolean {
            val clientToken = domainData.clientToken
            // A missing client token always counts as expired.
            return if (clientToken != null) {
                val expiry = clientToken.expiryTimestampInMillis
                val now = Calendar.getInstance().timeInMillis
                val remaining =
                    clientToken.expiryTimestampInMillis - Calendar.getInstance().timeInMillis
                val withinLifetime =
                    remaining < TokenLifetime.lifetimeMillis(domainData) && remaining >= 0L
                !(now <= expiry && withinLifetime)
            } else {
                true
            }
        }
    }
}
