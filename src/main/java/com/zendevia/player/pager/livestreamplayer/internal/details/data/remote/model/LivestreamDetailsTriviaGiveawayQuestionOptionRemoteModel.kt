/*
 * Carries one answer choice of a trivia giveaway question from JSON. isCorrect marks the right
 * choice, and confetti may be missing.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model

import com.google.gson.annotations.SerializedName

internal data class LivestreamDetailsTriviaGiveawayQuestionOptionRemoteModel(
    @SerializedName("text")
    val text: String,
    @SerializedName("confetti")
    val confetti: String?,
    @SerializedName("is_correct")
    val isCorrect: Boolean
)
