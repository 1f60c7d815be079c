package com.zendevia.common.ad

import com.google.gson.annotations.SerializedName

/** An app's, channel's or playlist's ad settings, as the backend sends them. */
data class AdSettings(@SerializedName("in_feed") val inFeedAdSettings: InFeedAdSettings?) {
    /** Settings count only when they name a VAST tag and at least one feed position. */
    fun isValidAdConfig(): Boolean = inFeedAdSettings?.let { it.adTagUrl.isNotBlank() && it.positions.isNotEmpty() } == true
}

/** Ads between feed videos: the VAST tag to resolve and the feed positions that get an ad. */
data class InFeedAdSettings(
    @SerializedName("ad_tag_url") val adTagUrl: String,
    @SerializedName("positions") val positions: List<Int>,
)
