/*
 * Fetches the ad settings and ad videos the ad repositories build on. AdSettingsClient turns each
 * level (app, channel, playlist) into one GET of the same path that differs only in its query, and
 * gives null on any failure. AdVideoDownloader either asks the backend for a channel's ad videos,
 * throwing on failure, or resolves a VAST tag recursively. Each wrapper ad is followed to its own
 * tag until a budget of redirects runs out, and each inline ad becomes one Video badged as an ad.
 * Network calls and parsing run on Dispatchers.IO.
 */
package com.zendevia.ads.internal.remote

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zendevia.ads.internal.log.AdLogWriter
import com.zendevia.common.ad.AdSettings
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.remote.VideoAdBean
import com.zendevia.common.remote.toAdsVideo
import com.zendevia.common.video.Badge
import com.zendevia.core.vastparser.XmlVastParser
import com.zendevia.core.vastparser.vast.VastAd
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches the ad settings of the app, a channel or a playlist; null when there are none or the fetch fails. */
internal class AdSettingsClient(private val httpClient: HttpClient, private val clientId: String, private val gson: Gson) {
    /**
     * App-level settings are keyed by this app's client id; channel and playlist settings use
     * their own ids on the same path.
     */
    suspend fun fetchAppAdSettings(): AdSettings? = fetch("/api/fwai/ad_settings", mapOf("oauth_app_uid" to clientId))

    suspend fun fetchChannelAdSettings(channelId: String): AdSettings? = fetch("/api/fwai/ad_settings", mapOf("channel_id" to channelId))

    suspend fun fetchPlaylistAdSettings(playlistId: String): AdSettings? = fetch("/api/fwai/ad_settings", mapOf("playlist_id" to playlistId))

    /**
     * Any non-success state, or an answer Gson cannot read, comes back as null rather than an
     * exception.
     */
    private suspend fun fetch(path: String, query: Map<String, String>): AdSettings? = withContext(Dispatchers.IO) {
        val state = httpClient.execute(HttpRequest.Builder(path).queryParameters(query).build())
        if (state !is RequestState.Success) return@withContext null
        runCatching { gson.fromJson(state.value, AdSettings::class.java) }.getOrNull()
    }
}

/** Something that brings ad videos. */
internal interface AdDownloader {
    /**
     * The most wrapper tags one resolution may follow.
     */
    val redirectLimit: Int
}

/**
 * Brings ad videos: the channel's ad videos from the backend, or one VAST tag resolved (following
 * wrapper tags at most [redirectLimit] times) into videos of its inline ads.
 */
internal class AdVideoDownloader(
    private val httpClient: HttpClient,
    private val gson: Gson,
    private val logger: AdLogWriter,
    override val redirectLimit: Int = 5,
    private val vastParser: XmlVastParser = XmlVastParser.newInstance(),
) : AdDownloader {

    /**
     * Recursive: each wrapper ad fetches its own tag with one redirect fewer. A call with 2
     * follows wrapper, wrapper, and at a third wrapper logs and drops that branch. Results keep
     * the order of the ads in each document.
     */
    suspend fun resolveVast(vastTagUrl: String, remainingRedirect: Int): List<Video> {
        // The tag is an absolute URL, so the path is left empty and fullUrl carries the whole
        // address.
        val xml = withContext(Dispatchers.IO) { httpClient.execute(HttpRequest.Builder("").fullUrl(vastTagUrl).build()) }
        if (xml !is RequestState.Success) {
            logger.w("VAST tag not fetched: $vastTagUrl")
            return emptyList()
        }
        // An unparsable document or one without ads yields no videos.
        val ads = vastParser.parse(xml.value)?.ads ?: return emptyList()
        return ads.flatMap { ad ->
            when {
                // An inline ad gives at most one video, none when it has no media file.
                ad.wrapperAdTagUri == null -> listOfNotNull(ad.toVideo(vastTagUrl))
                remainingRedirect > 0 -> resolveVast(ad.wrapperAdTagUri, remainingRedirect - 1)
                else -> {
                    logger.w("VAST redirect limit reached at $vastTagUrl")
                    emptyList()
                }
            }
        }
    }

    /** The ad videos the backend answers for [request]; throws when it fails or answers no list. */
    suspend fun fetchAdsOrThrow(request: HttpRequest): List<Video> = withContext(Dispatchers.IO) {
        when (val state = httpClient.execute(request)) {
            is RequestState.Error -> throw IOException("ad videos not fetched: ${state.message}", state.e)
            is RequestState.Success -> {
                // Everything after "fw_ad_channel=" in the path, or an empty string when the path
                // has no such part.
                val channelId = request.path.substringAfter("fw_ad_channel=", "")
                // The answer must be an object with a "videos" array; anything else throws like a
                // failed request.
                val beans = gson.fromJson(state.value, JsonObject::class.java)?.getAsJsonArray("videos")
                    ?: throw IOException("ad videos answer has no list")
                // Every video is tagged as coming from this channel's ad videos, and beans that
                // give no video are dropped.
                beans.mapNotNull { gson.fromJson(it, VideoAdBean::class.java).toAdsVideo(FeedResource.VideoADs(channelId)) }
            }
        }
    }

    /**
     * Prefers an mp4 media file, else takes the first file. The id falls back to the media URL,
     * and vastTag records the tag that held this inline ad, not the first tag of the chain.
     */
    private fun VastAd.toVideo(vastTagUrl: String): Video? {
        val media = mediaFiles.firstOrNull { it.type == "video/mp4" } ?: mediaFiles.firstOrNull() ?: return null
        return Video(
            id = id ?: media.url, variant = "", feedResource = null, shareUrl = null, caption = title.orEmpty(),
            isFrameless = false, posterId = null, posterUrl = "", playbackUrl = media.url, width = media.width,
            height = media.height, logo = null, products = emptyList(), channelId = null, requiresAccessCode = false,
            callToAction = null, duration = durationSeconds, badge = Badge.AD, engagementUrl = "", hashtags = emptyList(),
            interactions = emptyList(), videoSubtitles = emptyList(), vastTag = vastTagUrl, ctaButtonType = null, refVideoId = null,
        )
    }
}
