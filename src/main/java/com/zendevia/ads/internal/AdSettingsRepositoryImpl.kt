/*
 * Resolves the ad settings for one fixed channel and playlist. It fetches the app, channel and
 * playlist levels in parallel on the IO dispatcher and keeps the most specific valid one. Each
 * level has its own cache behind its own mutex, so repeated or concurrent lookups reuse earlier
 * downloads. The chosen result is memoized once it is non-null.
 */
package com.zendevia.ads.internal

import com.zendevia.ads.AdSettingsRepository
import com.zendevia.ads.internal.remote.AdSettingsClient
import com.zendevia.ads.model.AdSettingsResponse
import com.zendevia.common.ad.AdSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class AdSettingsRepositoryImpl(
    private val settingsDownloader: AdSettingsClient,
    private val channelId: String?,
    private val playlistId: String?,
) : AdSettingsRepository {

    /**
     * Read outside the lock as a fast path in getAppSettings, so volatile makes a write from one
     * IO thread visible to the others.
     */
    @Volatile
    private var appSettingsCache: AdSettings? = null
    /**
     * Memoized final answer: once it is non-null, later calls return it without touching the
     * caches or the downloader.
     */
    private var resolvedSettings: AdSettings? = null
    /**
     * A stored null records a fetch that found nothing, so containsKey, not the value, decides
     * whether the cache has a hit.
     */
    private val channelSettingsCache = hashMapOf<String, AdSettings?>()
    private val playlistSettingsCache = hashMapOf<String, AdSettings?>()
    private val channelMutex = Mutex()
    private val playlistMutex = Mutex()
    private val scope = Dispatchers.IO
    private val mutex = Mutex()

    /**
     * Gets the most specific [AdSettings] available, prioritizing settings
     * from more granular levels.
     *
     * If multiple levels provide settings, the returned [AdSettings]
     * follow this order of precedence (highest to lowest):
     * 1.  **Playlist level:** Settings specific to the playlist.
     * 2.  **Channel level:** Settings specific to the channel.
     * 3.  **App level:** Global application settings.
     *
     * @return The [AdSettings] object with the most specific configuration,
     *         or null if no settings are found at any level.
     */
    override suspend fun getEffectiveAdSettings(): AdSettings? {
        return resolveEffectiveSettings(channelId, playlistId)
    }

    private suspend fun resolveEffectiveSettings(
        channelId: String?,
        playlistId: String?
    ): AdSettings? {
        // A null result is not memoized, so a call that resolved to nothing runs the whole lookup
        // again.
        if (resolvedSettings != null) {
            return resolvedSettings
        }
        val adSettings = withContext(scope) {
            val appLevelDeferred = async { getAppSettings() }
            // A null id skips that level entirely, and its awaited value stays null.
            val channelLevelDeferred = channelId?.let { channelId ->
                async { getChannelSettings(channelId) }
            }

            val playlistLevelDeferred = playlistId?.let { playlistId ->
                async { getPlaylistSettings(playlistId) }
            }
            val appLevel = appLevelDeferred.await()
            val channelLevel = channelLevelDeferred?.await()
            val playlistLevel = playlistLevelDeferred?.await()

            return@withContext AdSettingsResponse(
                appLevelConfig = appLevel,
                channelLevelConfig = channelLevel,
                playlistLevelConfig = playlistLevel,
            )
        }

        adSettings.run {
            // For example, playlist settings that fail isValidAdConfig plus channel settings that
            // pass it yield the channel level. The app level is the fallback without any validity
            // check, even when it is null.
            resolvedSettings = when {
                playlistLevelConfig?.isValidAdConfig() == true -> playlistLevelConfig
                channelLevelConfig?.isValidAdConfig() == true -> channelLevelConfig
                else -> appLevelConfig
            }
        }

        return resolvedSettings
    }

    private suspend fun getAppSettings(): AdSettings? {
        // The recheck under the lock stops concurrent callers from downloading twice. A null
        // download is not stored, so the next call fetches again.
        if (appSettingsCache != null) return appSettingsCache
        mutex.withLock {
            if (appSettingsCache == null) {
                appSettingsCache = settingsDownloader.fetchAppAdSettings()
            }
        }
        return appSettingsCache
    }

    private suspend fun getChannelSettings(channelId: String): AdSettings? {
        // An empty id counts as no channel and is neither fetched nor cached.
        if (channelId.isEmpty()) return null
        return channelMutex.withLock {
            if (channelSettingsCache.containsKey(channelId)) {
                return@withLock channelSettingsCache[channelId]
            }
            val settings = settingsDownloader.fetchChannelAdSettings(channelId)
            channelSettingsCache[channelId] = settings
            settings
        }
    }

    private suspend fun getPlaylistSettings(playlistId: String): AdSettings? {
        if (playlistId.isEmpty()) return null
        // The lock is held across the download, so lookups for different playlist ids run one at a
        // time.
        return playlistMutex.withLock {
            if (playlistSettingsCache.containsKey(playlistId)) {
                return@withLock playlistSettingsCache[playlistId]
            }
            val settings = settingsDownloader.fetchPlaylistAdSettings(playlistId)
            playlistSettingsCache[playlistId] = settings
            settings
        }
    }
}
