/*
 * Serves the commerce tracking config from environment settings, fetching it once on the IO
 * dispatcher and returning the cached value on later calls.
 */
package com.zendevia.datatracking.internal.commerce

import com.zendevia.environmentsettings.CommerceTrackingConfig
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class CachedCommerceTrackingConfigProvider(
    private val environmentSettingsRepository: EnvironmentSettingsRepository,
) : CommerceConfigProvider {

    @Volatile
    private var cachedConfig: CommerceTrackingConfig? = null
    private val mutex = Mutex()
    /**
     * The mutex lets one caller fetch at a time, so concurrent first calls cause a single fetch;
     * if fetch throws, nothing is cached and the next call tries again.
     */
    override suspend fun fetchCommerceTrackingConfig(): CommerceTrackingConfig = mutex.withLock {
        if (cachedConfig != null) {
            return cachedConfig!!
        }
        return@withLock withContext(Dispatchers.IO) {
            environmentSettingsRepository
                .fetch()
                .environmentConfig
                .commerceTrackingConfig
                .also { cachedConfig = it }
        }
    }
}
