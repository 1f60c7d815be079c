/*
 * Four enrichers each build a map of facts and write it into every pixel request of an event
 * through putAll. GeneralEnricher adds the app, guest, session, environment and event time.
 * DeviceInfoEnricher adds the device model, optionally hashed. SessionEnricher adds the feed,
 * layout, playable and livestream. ProductInfoEnricher adds the SDK and host app versions.
 * Requests that are not pixel requests, such as config URLs and naboo posts, are left untouched.
 */
package com.zendevia.datatracking.internal.enricher.general

import android.os.Build
import com.zendevia.authentication.Authenticator
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.Presentation
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.enricher.Enricher
import com.zendevia.datatracking.internal.utility.LivestreamDataProxy
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper
import java.security.MessageDigest

/**
 * Shared by all four enrichers. Null values are removed first, which makes the cast hold, so
 * unknown facts are left out rather than sent as null.
 */
private fun TrackingEvent.putAll(values: Map<String, Any?>) {
    @Suppress("UNCHECKED_CAST")
    val set = values.filterValues { it != null } as Map<String, Any>
    // An event with no pixel requests, such as LivestreamProgress, gets nothing.
    pixelRequests.forEach { it.putEventProperties(set) }
}

/** The app, device, session and time of every event. */
internal class GeneralEnricher(
    private val clientId: String,
    private val deviceId: String,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val productInfoProvider: ProductInfoProvider,
    private val sessionManager: SessionManager,
    private val timeHelper: TimeHelper,
    private val authenticator: Authenticator,
) : Enricher {
    override suspend fun enrich(event: TrackingEvent) {
        // Fetching a refreshed token is what supplies the auth session id.
        val token = authenticator.getRefreshedToken()
        event.putAll(mapOf(
            "app_id" to clientId,
            "guest_id" to deviceId,
            "session_id" to sessionManager.session,
            "auth_session_id" to token.sessionId.ifEmpty { null },
            "platform" to environmentInfoProvider.platform,
            "os" to environmentInfoProvider.OS,
            "os_version" to environmentInfoProvider.osVersion,
            "locale" to environmentInfoProvider.language,
            "country" to environmentInfoProvider.countryCode,
            "product" to productInfoProvider.productName,
            "product_version" to productInfoProvider.productVersion,
            "client_event_time" to timeHelper.formatUTC(timeHelper.getNowTimeMillis()),
        ))
    }
}

/**
 * Formats each digest byte as two lowercase hex digits, giving a 64-character string for any
 * input.
 */
private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** The device model; with checksums required, a hash of it instead of the plain name. */
internal class DeviceInfoEnricher(private val checksumRequired: Boolean) : Enricher {
    override suspend fun enrich(event: TrackingEvent) {
        val device = "${Build.MANUFACTURER} ${Build.MODEL}"
        // With checksumRequired, only the hash of "manufacturer model" is sent, never the plain
        // name.
        event.putAll(mapOf("device" to if (checksumRequired) sha256(device) else device))
    }
}

/** The feed, layout and embed of the event's playable; for a livestream, its id and status. */
internal class SessionEnricher(
    private val feedResourceInfoProvider: FeedResourceInfoProvider?,
    private val presentation: Presentation,
    private val embedInstanceId: String,
    private val livestreamDataProxy: LivestreamDataProxy?,
) : Enricher {
    override suspend fun enrich(event: TrackingEvent) {
        // Yields null when the event has no playable, or when there is no proxy or mapper. In that
        // case both live_stream keys are dropped, and the values come from the pair's first and
        // second parts.
        val livestream = event.playable?.let { livestreamDataProxy?.mapper?.invoke(it.id) }
        event.putAll(mapOf(
            "feed_type" to feedResourceInfoProvider?.feedType,
            "channel_id" to feedResourceInfoProvider?.channelId,
            "playlist_id" to feedResourceInfoProvider?.playlistId,
            "presentation" to presentation.name.lowercase(),
            "embed_instance_id" to embedInstanceId,
            "video_id" to event.playable?.id,
            "play_id" to event.playId,
            "live_stream_id" to livestream?.first,
            "live_stream_status" to livestream?.second,
        ))
    }
}

/** The product (SDK) and host app that show the content. */
internal class ProductInfoEnricher(
    private val clientId: String,
    private val feedResourceInfoProvider: FeedResourceInfoProvider?,
    private val embedInstanceId: String,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val productInfoProvider: ProductInfoProvider,
) : Enricher {
    override suspend fun enrich(event: TrackingEvent) {
        event.putAll(mapOf(
            "product" to productInfoProvider.productName,
            "product_version" to productInfoProvider.productVersion,
            "track_version" to productInfoProvider.productTrackVersion,
            "host_app_version" to environmentInfoProvider.hostAppVersionName,
            "app_id" to clientId,
            "embed_instance_id" to embedInstanceId,
            "channel_id" to feedResourceInfoProvider?.channelId,
        ))
    }
}
