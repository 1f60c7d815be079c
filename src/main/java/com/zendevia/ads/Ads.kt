package com.zendevia.ads

import com.zendevia.ads.internal.AdSettingsRepositoryImpl
import com.zendevia.ads.internal.AdsRepositoryImpl
import com.zendevia.ads.internal.log.AdLogWriter
import com.zendevia.ads.internal.remote.AdSettingsClient
import com.zendevia.ads.internal.remote.AdVideoDownloader
import com.zendevia.common.ad.AdSettings
import com.zendevia.common.feed.Video
import com.zendevia.di.module.DiModule

interface AdSettingsRepository {
    suspend fun getEffectiveAdSettings(): AdSettings?
}

/** Ad videos for feeds: from a VAST tag, from the in-feed ad settings, or the channel's ad videos. */
interface AdsRepository {
    suspend fun createBetweenVideoAdFrom(adTagUrl: String): Video?

    /** Feed position to the ad video placed there (null where no ad resolved). */
    suspend fun createRmnBetweenAdVideosFrom(): Map<Int, Video?>

    suspend fun downloadVideoAds(channelId: String, xml: String): List<Video>
}

/**
 * The ad repositories, per feed: a factory whose parameters are the feed's channel and playlist id
 * (qualifiers "channelId" and "playlistId", each optional).
 */
val adsServiceModule: DiModule.() -> Unit = {
    factoryProvide<AdSettingsRepository> {
        AdSettingsRepositoryImpl(
            AdSettingsClient(provide(), provide(qualifier = "CLIENT_ID_QUALIFIER"), provide()),
            it.getOrNull(String::class.java, "channelId"),
            it.getOrNull(String::class.java, "playlistId"),
        )
    }
    factoryProvide<AdsRepository> {
        val logger = AdLogWriter()
        AdsRepositoryImpl(AdVideoDownloader(provide(), provide(), logger), logger, provide(params = it))
    }
}
