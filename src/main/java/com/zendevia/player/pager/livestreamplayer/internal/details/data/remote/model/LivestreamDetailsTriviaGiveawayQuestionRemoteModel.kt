/*
 * Holds one trivia giveaway question as Gson parses it. Its options and prompt are nullable, so a
 * question may arrive without choices or text.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model

import com.google.gson.annotations.SerializedName

internal data class LivestreamDetailsTriviaGiveawayQuestionRemoteModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("options")
    val options: List<LivestreamDetailsTriviaGiveawayQuestionOptionRemoteModel>?,
    @SerializedName("prompt")
    val prompt: String?
)
