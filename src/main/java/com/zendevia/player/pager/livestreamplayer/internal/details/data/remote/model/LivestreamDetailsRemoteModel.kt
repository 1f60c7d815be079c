/*
 * Holds the livestream details payload as Gson reads it from JSON. Each property is bound to the
 * snake_case key in its @SerializedName, so renaming a Kotlin property leaves the wire format
 * unchanged.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model

import com.zendevia.channelconn.deal.LivestreamProductDeal
import com.zendevia.channelconn.product.LivestreamProduct
import com.google.gson.annotations.SerializedName

/**
 * products and deals are nullable, so callers must tell an absent list apart from an empty one.
 * scheduledAt and startedAt stay raw strings and are not parsed here.
 */
internal data class LivestreamDetailsRemoteModel(
    @SerializedName("disabled_entities")
    val disabledEntities: List<LivestreamDetailsDisabledEntityRemoteModel>,
    @SerializedName("interactions")
    val interactions: List<LivestreamDetailsInteractionRemoteModel>,
    @SerializedName("products")
    val products: List<LivestreamProduct>?,
    @SerializedName("deals")
    val deals: List<LivestreamProductDeal>?,
    @SerializedName("chat_in_replay_enabled")
    val chatInReplayEnabled: Boolean,
    @SerializedName("scheduled_at")
    val scheduledAt: String,
    @SerializedName("started_at")
    val startedAt: String,
    @SerializedName("video_id")
    val videoId: String,
    @SerializedName("ref_video_id")
    val refVideoId: String?
)
