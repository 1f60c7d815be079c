package app.consent

/**
 * How long domain data stays in force, in milliseconds. A value below 0 sets no expiry, 0 takes the
 * default lifetime.
 */
object TokenLifetime {
    const val defaultLifetime: Long = 300_000L

    /** For data kept while the SDK sleeps: no expiry. */
    const val sleepData: Long = -1L

    /** For data whose token was just found stale: the default lifetime. */
    const val lastFreshData: Long = 0L

    /** The whole lifetime the server gave the token (the default while it has none). */
    fun lifetimeMillis(domainData: DomainData): Long =
        domainData.clientToken?.let { it.expiryTimestampInMillis - it.receivedTimeInMillis }?.takeIf { it > 0 } ?: defaultLifetime

    /** The time left until the token expires (0 when it has no expiry). */
    fun forDomainData(domainData: DomainData): Long =
        domainData.clientToken?.takeIf { it.expiryTimestampInMillis > 0 }?.let { maxOf(it.expiryTimestampInMillis - System.currentTimeMillis(), 1L) } ?: lastFreshData
}
