/*
 * Builds feed ad videos by resolving VAST tags, or by posting ad XML through the downloader, and
 * logs each resolved in-feed video remotely. Every method casts the injected downloader to
 * AdVideoDownloader, so any other implementation makes them throw ClassCastException.
 */
package com.zendevia.ads.internal

import com.zendevia.ads.AdSettingsRepository
import com.zendevia.ads.AdsRepository
import com.zendevia.ads.internal.log.AdLogWriter
import com.zendevia.ads.internal.remote.AdDownloader
import com.zendevia.ads.internal.remote.AdVideoDownloader
import com.zendevia.common.feed.Video
import com.zendevia.logger.LogTarget
import com.zendevia.network.http.HttpRequest
import org.json.JSONObject

internal class AdsRepositoryImpl(
    private val adDownloader: AdDownloader,
    private val logger: AdLogWriter,
    private val adSettingsRepository: AdSettingsRepository,
) : AdsRepository {

    override suspend fun createBetweenVideoAdFrom(adTagUrl: String): Video? {
        // The redirect budget starts at the downloader's own limit. Only the first resolved video
        // is kept, and an empty result gives null.
        val videos = (adDownloader as AdVideoDownloader).resolveVast(
            vastTagUrl = adTagUrl,
            remainingRedirect = adDownloader.redirectLimit
        )
        return videos.firstOrNull()
    }

    override suspend fun createRmnBetweenAdVideosFrom(): Map<Int, Video?> {
        // Missing effective settings or missing in-feed settings both return an empty map without
        // any download.
        val adSettings = adSettingsRepository.getEffectiveAdSettings() ?: return emptyMap()
        val inFeedAdSettings = adSettings.inFeedAdSettings ?: return emptyMap()

        val videos = (adDownloader as AdVideoDownloader).resolveVast(
            vastTagUrl = inFeedAdSettings.adTagUrl,
            remainingRedirect = adDownloader.redirectLimit
        )

        videos.forEach { video ->
            val logDetails =
                JSONObject().put("ad_video_id", video.id)
                    .put("ad_video_caption", video.caption)
                    .put("vast_tag_url", video.vastTag)
                    .put("TAG", "ad_repository")
            logger.d(LogTarget.REMOTE) { logDetails.toString() }
        }

        // Videos are paired with positions by index, so positions 3 and 7 with one resolved video
        // give {3: video, 7: null}. If two positions convert to the same Int, the later pair wins.
        return inFeedAdSettings.positions.mapIndexed { index, position ->
            position.toInt() to videos.getOrNull(index)
        }.toMap()
    }

    override suspend fun downloadVideoAds(channelId: String, xml: String): List<Video> {
        // The channel id is placed in the query string as given, and the XML is sent as the POST
        // body.
        val request = HttpRequest
            .Builder("/api/fwai/ad_videos?fw_ad_channel=$channelId")
            .body(xml)
            .headers(mapOf("Content-Type" to "application/xml; charset=utf-8"))
            .method(HttpRequest.Method.POST)
            .build()
        val videos = (adDownloader as AdVideoDownloader).fetchAdsOrThrow(request)
        return videos
    }
}
