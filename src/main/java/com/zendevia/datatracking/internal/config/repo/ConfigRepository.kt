/*
 * Turns a playable's VAST tag into the EventConfigModel list that TrackingEvent.initialize matches
 * by event name. A lookup first checks LocalConfigStore, then fetches the tag through
 * RemoteConfigFetcher, parses it, flattens every ad's URLs, and stores the result under the
 * playable's id.
 */
package com.zendevia.datatracking.internal.config.repo

import com.zendevia.common.feed.Video
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.core.vastparser.XmlVastParser
import com.zendevia.datatracking.EventConfigModel
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.internal.config.local.LocalConfigStore
import com.zendevia.datatracking.internal.config.remote.RemoteConfigFetcher
import com.zendevia.player.common.Playable
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider

/**
 * The tracking URLs of a playable: those of its VAST tag (ads), fetched once per playable. Content
 * without a tag has none (empty); a tag that cannot be fetched or read gives null.
 */
internal class ConfigRepository(
    private val remoteConfigFetcher: RemoteConfigFetcher,
    private val xmlVastParser: XmlVastParser,
    private val productInfoProvider: ProductInfoProvider,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val embedInstanceId: String,
    private val feedResourceInfoProvider: FeedResourceInfoProvider?,
    private val clientId: String,
    private val presentation: Presentation,
    private val sessionManager: SessionManager,
    private val localConfigStore: LocalConfigStore,
    private val deviceId: String,
) : EventTrackingRepository {
    override suspend fun getConfigModels(playable: Playable, playId: String): List<EventConfigModel>? {
        // Any stored list is returned as is, including an empty one.
        localConfigStore.get(playable.id)?.let { return it }
        // A playable whose payload is not a Video, or has no tag, gets an empty list, and nothing
        // is stored.
        val tag = (playable.payload as? Video)?.vastTag ?: return emptyList()
        // A failed fetch or parse returns null without storing anything, so the next call for the
        // same playable tries again.
        val vast = remoteConfigFetcher.fetch(tag)?.let { xmlVastParser.parse(it) } ?: return null
        // Each ad contributes its Impression URLs as "impression", its tracking events under their
        // own names, and its progress URLs with their offsets. For example, one ad with two
        // impressions and one "start" event gives three models.
        val models = vast.ads.flatMap { ad ->
            ad.impressions.map { EventConfigModel("impression", it) } + ad.trackingEvents.map { (event, url) -> EventConfigModel(event, url) } +
                ad.progressEvents.map { EventConfigModel("progress", it.url, it.offset) }
        }
        // Stored even when the ads give no URLs, so that playable is not fetched again.
        localConfigStore.put(playable.id, models)
        return models
    }
}
