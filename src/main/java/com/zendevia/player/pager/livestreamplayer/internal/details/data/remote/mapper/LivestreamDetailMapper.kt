/*
 * Converts the remote livestream details model into the domain LivestreamDetail. Products, deals,
 * timestamps and video ids pass through unchanged. Disabled entities and interactions are rebuilt
 * one by one: each remote interaction subtype maps to its matching Interaction type, and unknown
 * ones are dropped. Poll options take their counts from the poll's tally map, and trivia questions
 * get the index of their correct option.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper

import com.zendevia.common.Interaction
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsDisabledEntityRemoteModel
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsInteractionRemoteModel
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsPollOptionRemoteModel
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsRemoteModel
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetail
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailEntity

internal class LivestreamDetailMapper {
    fun map(remote: LivestreamDetailsRemoteModel): LivestreamDetail =
        LivestreamDetail(
            disabledEntities = remote.disabledEntities.map { it.toLivestreamDetailEntity() },
            interactions = remote.interactions.mapNotNull { it.toInteraction() },
            products = remote.products,
            deals = remote.deals,
            chatInReplayEnabled = remote.chatInReplayEnabled,
            scheduledAt = remote.scheduledAt,
            startedAt = remote.startedAt,
            videoId = remote.videoId,
            refVideoId = remote.refVideoId
        )

    private fun LivestreamDetailsDisabledEntityRemoteModel.toLivestreamDetailEntity() =
        LivestreamDetailEntity(entityId = entityId, entityType = entityType)

    private fun LivestreamDetailsInteractionRemoteModel.toInteraction() =
        when (this) {
            is LivestreamDetailsInteractionRemoteModel.Question -> Interaction.Question(
                id = id,
                prompt = prompt,
                isEmailRequired = isEmailRequired()
            )
            is LivestreamDetailsInteractionRemoteModel.Poll -> Interaction.Poll(
                id = id,
                prompt = prompt,
                options = options.map { option -> option.toPollOption(tally) },
                total = tally[INTERACTION_POLL_OPTION_TOTAL] ?: 0
            )
            is LivestreamDetailsInteractionRemoteModel.Giveaway -> Interaction.Giveaway(
                id = id,
                prompt = prompt,
                giveawayCelebrationEmoji = giveawayCelebrationEmoji,
                winners = winners.map { winner -> winner.name },
                termsAndConditions = null,
            )
            is LivestreamDetailsInteractionRemoteModel.Link -> Interaction.Link(
                id = id,
                prompt = prompt,
                url = url
            )
            is LivestreamDetailsInteractionRemoteModel.Trivia_Giveaway -> Interaction.TriviaGiveaway(
                id = id,
                prompt = prompt,
                giveawayCelebrationEmoji = giveawayCelebrationEmoji,
                winners = winners.map { winner -> winner.name },
                termsAndConditions = termsAndConditions,
                winnersCount = winnersCount,
                questions = questions.map { question ->
                    val options = question.options.orEmpty()
                    // This is the index of the first option marked correct: options [wrong, right,
                    // right] give 1, and no correct option, or null options read as an empty list,
                    // give -1.
                    val correctAnswerId = options.indexOfFirst { it.isCorrect }
                    Interaction.TriviaGiveaway.TriviaGiveawayQuestion(
                        id = question.id,
                        prompt = question.prompt.orEmpty(),
                        options = options.map {
                            Interaction.TriviaGiveaway.TriviaGiveawayQuestionOption(
                                text = it.text,
                                confetti = it.confetti,
                                isCorrect = it.isCorrect
                            )
                        },
                        correctAnswerId = correctAnswerId
                    )
                }
            )
            // Returning null here is what lets mapNotNull in map remove unknown interaction types.
            LivestreamDetailsInteractionRemoteModel.Unknown -> null
        }

    /**
     * The tally is looked up by the option's own text. With the tally {"Red": 3, "total": 3}, the
     * option "Red" maps to 3, and an option "Blue" missing from the map maps to 0.
     */
    private fun LivestreamDetailsPollOptionRemoteModel.toPollOption(tally: Map<String, Int>) =
        Interaction.Poll.PollOption(text = text, tally = tally[text] ?: 0)

    companion object {
        // This is the tally key that holds the poll's overall count rather than a single option's
        // count.
        private const val INTERACTION_POLL_OPTION_TOTAL = "total"
    }
}
