/*
 * Describes the livestream interaction payloads that Gson builds from JSON, with each variant of
 * the sealed interface holding the fields of one interaction kind under its serialized keys.
 * Callers can branch exhaustively over the variants with a when expression. Only the question
 * variant carries logic, turning its raw email-collection string into a flag through a private
 * constant in the companion.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model

import com.google.gson.annotations.SerializedName

internal sealed interface LivestreamDetailsInteractionRemoteModel {

    data class Question(
        @SerializedName("id") val id: String,
        @SerializedName("prompt") val prompt: String,
        @SerializedName("collect_email") val collectEmail: String
    ) : LivestreamDetailsInteractionRemoteModel {

        /**
         * Compares case-sensitively with the private constant, so a value of "required" gives
         * true, while "Required", "optional" or an empty string give false.
         */
        fun isEmailRequired(): Boolean {
            return collectEmail == VALUE_INTERACTION_QUESTION_COLLECT_EMAIL_REQUIRED
        }
    }

    data class Poll(
        @SerializedName("id") val id: String,
        @SerializedName("options") val options: List<LivestreamDetailsPollOptionRemoteModel>,
        @SerializedName("prompt") val prompt: String,
        @SerializedName("tally") val tally: Map<String, Int>
    ) : LivestreamDetailsInteractionRemoteModel

    data class Link(
        @SerializedName("id") val id: String,
        @SerializedName("prompt") val prompt: String,
        @SerializedName("interactive_url") val url: String?
    ) : LivestreamDetailsInteractionRemoteModel

    data class Giveaway(
        @SerializedName("id") val id: String,
        @SerializedName("interaction_results") val winners: List<LivestreamDetailsGiveawayWinnerRemoteModel>,
        @SerializedName("prompt") val prompt: String,
        @SerializedName("giveaway_celebration_emoji") val giveawayCelebrationEmoji: String
    ) : LivestreamDetailsInteractionRemoteModel

    data class Trivia_Giveaway(
        @SerializedName("id") val id: String,
        @SerializedName("prompt") val prompt: String,
        @SerializedName("description") val description: String?,
        @SerializedName("giveaway_celebration_emoji") val giveawayCelebrationEmoji: String,
        @SerializedName("terms_and_conditions_url") val termsAndConditions: String?,
        @SerializedName("giveaway_winners_count") val winnersCount: Int,
        @SerializedName("interaction_results") val winners: List<LivestreamDetailsGiveawayWinnerRemoteModel> = emptyList(),
        @SerializedName("option_sets") val questions: List<LivestreamDetailsTriviaGiveawayQuestionRemoteModel> = emptyList(),
    ) : LivestreamDetailsInteractionRemoteModel

    object Unknown : LivestreamDetailsInteractionRemoteModel

    companion object {
        private const val VALUE_INTERACTION_QUESTION_COLLECT_EMAIL_REQUIRED = "required"
    }
}
