package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model

import com.google.gson.annotations.SerializedName

/** A part of the livestream (chat, a product ...) switched off for it. */
internal data class LivestreamDetailsDisabledEntityRemoteModel(
    @SerializedName("entity_id") val entityId: String,
    @SerializedName("entity_type") val entityType: String
)

internal data class LivestreamDetailsPollOptionRemoteModel(@SerializedName("text") val text: String)

internal data class LivestreamDetailsGiveawayWinnerRemoteModel(@SerializedName("name") val name: String)
