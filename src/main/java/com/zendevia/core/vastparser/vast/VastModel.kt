package com.zendevia.core.vastparser.vast

/** A parsed VAST document: its ads, inline or wrappers pointing at another tag. */
internal data class VastModel(val version: String?, val ads: List<VastAd>)

internal data class VastAd(
    val id: String?,
    val title: String?,
    /** Set for a wrapper ad: the VAST tag that holds the ad itself. */
    val wrapperAdTagUri: String?,
    val durationSeconds: Double?,
    val mediaFiles: List<VastMediaFile>,
    /** Impression URLs, then the linear tracking URLs by event (start, firstQuartile, complete ...). */
    val impressions: List<String> = emptyList(),
    val trackingEvents: List<Pair<String, String>> = emptyList(),
    /** The "progress" tracking URLs that have a time offset. */
    val progressEvents: List<VastProgressEvent> = emptyList(),
)

/** A VAST progress tracking event: its URL is called once the play reaches [offset] ("HH:mm:ss"). */
internal data class VastProgressEvent(val offset: String, val url: String)

internal data class VastMediaFile(val url: String, val type: String?, val width: Int?, val height: Int?)
