package com.zendevia.common.ad

import com.google.gson.annotations.SerializedName

/** An app's, channel's or playlist's ad settings, as the backend sends them. */
data class AdSettings(
    @SerializedName("in_feed") val inFeedAdSettings: InFeedAdSettings?,
    @SerializedName("in_video_pager") val inVideoPagerAd: InVideoPagerAd? = null,
) {
    /** Ads between the videos of the full-screen pager (interstitials), when the backend sets them. */
    val inVideoPagerAdSettings: InVideoPagerAdSettings?
        get() = inVideoPagerAd?.let { InVideoPagerAdSettings.Interstitial.Fwai(it.adTag, it.offset, it.interval) }

    /** Settings count only when they name a VAST tag and at least one feed position. */
    fun isValidAdConfig(): Boolean = inFeedAdSettings?.let { it.adTagUrl.isNotBlank() && it.positions.isNotEmpty() } == true
}

/** Ads between feed videos: the VAST tag to resolve and the feed positions that get an ad. */
data class InFeedAdSettings(
    @SerializedName("ad_tag_url") val adTagUrl: String,
    @SerializedName("positions") val positions: List<Int>,
)

/** Ads between pager videos: the tag to fetch an ad video with, after [offset] videos and then every [interval]. */
data class InVideoPagerAd(
    @SerializedName("ad_tag") val adTag: String,
    @SerializedName("offset") val offset: Int,
    @SerializedName("interval") val interval: Int,
)
