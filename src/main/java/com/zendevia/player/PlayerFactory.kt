/*
 * Builds media players from one process-wide object and reuses lazily created caching and network
 * parts across calls. create() chains cacheEvictor, cache (which also pulls in databaseProvider)
 * and cacheEnabledDatasourceFactory (which pulls in httpDataSourceFactory), then hands the
 * resulting data source factory to FireworkPlayerFactory. createLightPlayer skips all of that.
 * Each lazy getter fills its nullable field on the first call and returns that same instance
 * afterwards, so the first call's arguments decide what is stored.
 */
package com.zendevia.player

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.internal.factory.FireworkPlayerFactory
import com.zendevia.player.player.internal.light.LightPlayerImpl
import com.zendevia.player.player.internal.threading.ProgressUpdateLooperImpl
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.state.StartEventStateContainer
import java.io.File
import java.util.UUID

object PlayerFactory {

    /**
     * One looper instance is passed to every player built here, heavy or light.
     */
    private val progressUpdateLooper = ProgressUpdateLooperImpl()

    private var cacheEvictor: CacheEvictor? = null
    /**
     * Only the first call's maxCacheSizeInBytes takes effect: if it is first called with 100 MB
     * and later with 50 MB, the evictor keeps 100 MB and evicts least recently used content once
     * that size is passed.
     */
    private fun cacheEvictor(maxCacheSizeInBytes: Long): CacheEvictor {
        if (cacheEvictor == null) {
            cacheEvictor = LeastRecentlyUsedCacheEvictor(maxCacheSizeInBytes)
        }
        return cacheEvictor!!
    }

    private var databaseProvider: DatabaseProvider? = null
    /**
     * Backs the SimpleCache index and is created once, from the first context passed in.
     */
    private fun databaseProvider(context: Context): DatabaseProvider {
        if (databaseProvider == null) {
            databaseProvider = StandaloneDatabaseProvider(context)
        }
        return databaseProvider!!
    }

    private var cacheEnabledDataSource: DataSource.Factory? = null
    private fun cacheEnabledDatasourceFactory(
        context: Context,
        isCacheEnabled: Boolean,
        cache: Cache
    ): DataSource.Factory {
        // With caching off, each call returns a fresh DefaultDataSource.Factory and leaves the
        // stored cache factory untouched.
        if (!isCacheEnabled) return DefaultDataSource.Factory(context)
        if (cacheEnabledDataSource == null) {
            cacheEnabledDataSource = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory())
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }
        return cacheEnabledDataSource!!
    }

    private var httpDataSource: DataSource.Factory? = null
    private fun httpDataSourceFactory(): DataSource.Factory {
        if (httpDataSource == null) {
            httpDataSource = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
        }
        return httpDataSource!!
    }

    private var cache: Cache? = null
    private fun cache(context: Context, cacheEvictor: CacheEvictor): Cache {
        if (cache == null) {
            // A random UUID gives the cache its own directory under cacheDir, so no two caches
            // share one.
            val parentDir = File(context.cacheDir, UUID.randomUUID().toString())
            parentDir.mkdirs()
            // The evictor is bound at construction, so the cache keeps the size limit of whichever
            // evictor first reached this line.
            cache = SimpleCache(parentDir, cacheEvictor, databaseProvider(context))
        }
        return cache!!
    }

    fun create(
        context: Context,
        display: FwPlayerView,
        autoPlayOnComplete: Boolean,
        isCacheEnabled: Boolean,
        maxCacheSizeInBytes: Long,
        handleAudioFocus: Boolean,
        startEventStateContainer: StartEventStateContainer,
        playerConfigProvider: PlayerConfigProvider
    ): Player {
        return FireworkPlayerFactory.getExoPlayer(
            context,
            display,
            autoPlayOnComplete,
            cacheEnabledDatasourceFactory(
                context,
                isCacheEnabled,
                cache(context, cacheEvictor(maxCacheSizeInBytes))
            ),
            handleAudioFocus,
            startEventStateContainer,
            progressUpdateLooper,
            playerConfigProvider
        )
    }

    fun createLightPlayer(
        context: Context,
        muteOnLaunch: Boolean
    ): LightPlayer {
        return LightPlayerImpl(
            context,
            progressUpdateLooper,
            muteOnLaunch = muteOnLaunch
        )
    }

    fun createStartEventStateContainer(): StartEventStateContainer {
        return StartEventStateContainer()
    }
}
