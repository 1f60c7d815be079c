/*
 * Turns a livestream's trivia giveaway definitions and its highlight events into domain giveaway
 * events, and submits a viewer's answers. Definitions arrive as an initial list and as single new
 * ones, and they build up in a set owned by the instance that every collector of observeEvents
 * shares. Each highlight event is dispatched by type, its entity is matched by id against that
 * set, and the match is converted into the common TriviaGiveaway model. Answer submission writes
 * to the answered data store, and the launch and reset mappings read that store to choose between
 * Answered and Launched.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveaway
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayDataSource
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayHighlightEvent
import com.zendevia.common.Interaction.TriviaGiveaway
import com.zendevia.player.common.widget.triviagiveaway.data.datastore.TriviaGiveawayAnsweredDataStore
import com.zendevia.player.common.widget.triviagiveaway.data.model.TriviaGiveawayInteractionResult
import com.zendevia.player.common.widget.triviagiveaway.data.service.TriviaGiveawayInteractionService
import com.zendevia.player.common.widget.triviagiveaway.domain.SendTriviaGiveawayAnswerResult
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal class TriviaGiveawayEventsRepositoryLiveImpl(
    private val livestreamGiveawayDataSource: LivestreamTriviaGiveawayDataSource,
    private val interactionService: TriviaGiveawayInteractionService,
    private val dataStore: TriviaGiveawayAnsweredDataStore,
) : TriviaGiveawayEventsRepository {
    /**
     * Holds every giveaway definition seen so far, across emissions and across collectors, and
     * nothing here clears it. Since mutableSetOf keeps insertion order, an exact duplicate is kept
     * once, while two definitions with the same id but different contents are both kept and the id
     * lookup takes the one added first.
     */
    private val giveaways: MutableSet<LivestreamTriviaGiveaway> = mutableSetOf()

    /**
     * Each single new giveaway is wrapped in a one-element list so both sources emit lists and can
     * be merged into one stream of batches.
     */
    private val giveawaysFlow = merge(
        livestreamGiveawayDataSource.initialTriviaGiveawaysFlow,
        livestreamGiveawayDataSource.newTriviaGiveawayFlow.map { listOf(it) },
    )

    /**
     * combine emits nothing until both the giveaway stream and the highlight stream have emitted,
     * then reruns the lambda with the latest value of each whenever either emits. A highlight that
     * arrives before its giveaway is known first maps to Reset(null) or to nothing, and it is
     * mapped again once that giveaway's batch arrives; distinctUntilChanged then drops any result
     * equal to the previous one.
     */
    override suspend fun observeEvents(): Flow<TriviaGiveawayEvent> {
        return combine(
            giveawaysFlow,
            livestreamGiveawayDataSource.triviaGiveawayHighlightEventFlow,
        ) { newGiveaways, event ->
            giveaways.addAll(newGiveaways)
            // A copy of the set is passed so the mapping works on a fixed list; the latest
            // highlight event is mapped again on every new batch, even when the batch adds
            // nothing.
            event.toGiveawayEvent(giveaways.toList())
        }
            .filterNotNull()
            .distinctUntilChanged()
    }

    override suspend fun sendTriviaGiveawayAnswer(
        id: String,
        answers: List<TriviaGiveawayEventsRepository.SendAnswer>,
        email: String,
        name: String,
    ): SendTriviaGiveawayAnswerResult = run {
        // The giveaway is marked answered only after a Success or AlreadyAnswered result, so a
        // later launch or reset after a Failure still maps to Launched.
        // A Failure whose throwable, or its message, is null is reported as "Unknown error".
        when (val result = interactionService.submitInteraction(id, answers, email, name)) {
            is TriviaGiveawayInteractionResult.Success -> {
                dataStore.storeGiveawayAnswered(id)
                SendTriviaGiveawayAnswerResult.Success
            }

            is TriviaGiveawayInteractionResult.AlreadyAnswered -> {
                dataStore.storeGiveawayAnswered(id)
                SendTriviaGiveawayAnswerResult.AlreadyAnswered
            }

            is TriviaGiveawayInteractionResult.Failure ->
                SendTriviaGiveawayAnswerResult.Failed(
                    result.throwable?.message ?: "Unknown error"
                )
        }
    }

    /**
     * Maps a highlight event to a giveaway event. Unknown event types map to null.
     */
    private fun LivestreamTriviaGiveawayHighlightEvent?.toGiveawayEvent(
        giveaways: List<LivestreamTriviaGiveaway>
    ): TriviaGiveawayEvent? = when (this) {
        is LivestreamTriviaGiveawayHighlightEvent.SingleEvent.RevealAnswer ->
            toGiveawayRevealAnswerEvent(giveaways)

        is LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Wined ->
            toGiveawayWinedEvent(giveaways)

        is LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Ended ->
            toGiveawayEndedEvent(giveaways)

        is LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Launched ->
            toGiveawayLaunchEvent(giveaways)

        is LivestreamTriviaGiveawayHighlightEvent.ResetEvent ->
            toGiveawayResetEvent(giveaways)

        else -> null
    }

    /**
     * A launched giveaway is reported as answered if it has already been answered, otherwise as launched.
     * An unknown giveaway results in a reset.
     */
    private fun LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Launched.toGiveawayLaunchEvent(
        giveaways: List<LivestreamTriviaGiveaway>,
    ): TriviaGiveawayEvent = giveawayEntity
        .toTriviaGiveaway(giveaways)
        ?.let {
            // The flag is set by sendTriviaGiveawayAnswer, so a giveaway answered earlier is
            // reported as Answered again when it is relaunched, not as Launched.
            if (dataStore.isGiveawayAnswered(it.id)) {
                TriviaGiveawayEvent.TriviaGiveaway.Answered(it)
            } else {
                TriviaGiveawayEvent.TriviaGiveaway.Launched(it)
            }
        }
        ?: TriviaGiveawayEvent.Reset(null)

    /**
     * Marks the giveaway so that the correct answer is shown. An unknown giveaway results in a reset.
     */
    private fun LivestreamTriviaGiveawayHighlightEvent.SingleEvent.RevealAnswer.toGiveawayRevealAnswerEvent(
        giveaways: List<LivestreamTriviaGiveaway>,
    ): TriviaGiveawayEvent = giveawayEntity
        .toTriviaGiveaway(giveaways)?.copy(
            isRevealedAnswer = true,
        )?.let {
            // isRevealedAnswer is set again on top of the one the entity conversion already
            // applies.
            TriviaGiveawayEvent.TriviaGiveaway.RevealAnswered(it)
        } ?: TriviaGiveawayEvent.Reset(null)

    /**
     * An unknown giveaway results in a reset.
     */
    private fun LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Wined.toGiveawayWinedEvent(
        giveaways: List<LivestreamTriviaGiveaway>,
    ): TriviaGiveawayEvent = giveawayEntity
        .toTriviaGiveaway(giveaways)?.let {
            // Winners come from the entity's own list through toTriviaGiveaway, so they may be
            // null or empty here.
            TriviaGiveawayEvent.TriviaGiveaway.Wined(it)
        } ?: TriviaGiveawayEvent.Reset(null)

    /**
     * An unknown giveaway results in no event.
     */
    private fun LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Ended.toGiveawayEndedEvent(
        giveaways: List<LivestreamTriviaGiveaway>,
    ): TriviaGiveawayEvent.TriviaGiveaway.Ended? = giveawayEntity
        .toTriviaGiveaway(giveaways)?.let {
            // A null result from this mapping is removed by filterNotNull in observeEvents.
            TriviaGiveawayEvent.TriviaGiveaway.Ended(it)
        }

    /**
     * Looks at the type of the giveaway entity to determine what type of event this is.
     */
    private fun LivestreamTriviaGiveawayHighlightEvent.ResetEvent.toGiveawayResetEvent(
        giveaways: List<LivestreamTriviaGiveaway>,
    ): TriviaGiveawayEvent? = giveawayEntity
        ?.toTriviaGiveaway(giveaways)
        ?.let { triviaGiveaway ->
            when (val giveawayEntity = giveawayEntity) {
                is LivestreamEntity.TriviaGiveawayEntity -> {
                    // A full giveaway entity is wrapped in Reset. A null winners list restores
                    // Answered or Launched from the data store, while any list, even an empty one,
                    // restores Wined.
                    TriviaGiveawayEvent.Reset(
                        if (triviaGiveaway.winners == null) {
                            if (dataStore.isGiveawayAnswered(triviaGiveaway.id)) {
                                TriviaGiveawayEvent.TriviaGiveaway.Answered(triviaGiveaway)
                            } else {
                                TriviaGiveawayEvent.TriviaGiveaway.Launched(triviaGiveaway)
                            }
                        } else {
                            TriviaGiveawayEvent.TriviaGiveaway.Wined(triviaGiveaway)
                        }
                    )
                }
                is LivestreamEntity.TriviaGiveawayQuestionEntity -> {
                    // A question entity is resolved the same way but returned without a Reset
                    // wrapper; its winners are always an empty list here.
                    if (dataStore.isGiveawayAnswered(triviaGiveaway.id)) {
                        TriviaGiveawayEvent.TriviaGiveaway.Answered(triviaGiveaway)
                    } else {
                        TriviaGiveawayEvent.TriviaGiveaway.Launched(triviaGiveaway)
                    }
                }
                is LivestreamEntity.TriviaGiveawayRevealAnswerEntity -> {
                    // The giveaway arrives with isRevealedAnswer already true from
                    // toTriviaGiveaway. A null entity, an unmatched id or any other entity type
                    // yields null, which observeEvents filters out.
                    TriviaGiveawayEvent.TriviaGiveaway.RevealAnswered(triviaGiveaway)
                }
                else -> null
            }
        }

    /**
     * Matches the entity's id against the known definitions and converts the match, with the
     * entity type deciding the winners and the reveal flag. Only the three giveaway entity types
     * are handled; any other type or an unknown id gives null.
     */
    private fun LivestreamEntity.toTriviaGiveaway(
        giveaways: List<LivestreamTriviaGiveaway>
    ): TriviaGiveaway? {
        return when (this) {
            is LivestreamEntity.TriviaGiveawayEntity -> {
                // Entries that are not Strings, nulls included, are dropped. A null winners list
                // stays null, and the reset mapping reads that as no winners yet.
                giveaways
                    .firstOrNull { it.id == this.id }
                    ?.toLivestreamTriviaGiveaway(
                        winners = this.winners?.filterIsInstance<String>(),
                    )
            }
            is LivestreamEntity.TriviaGiveawayQuestionEntity -> {
                giveaways
                    .firstOrNull { it.id == this.id }
                    ?.toLivestreamTriviaGiveaway(
                        winners = emptyList(),
                    )
            }
            is LivestreamEntity.TriviaGiveawayRevealAnswerEntity -> {
                // This is the only branch that sets the reveal flag.
                giveaways
                    .firstOrNull { it.id == this.id }
                    ?.toLivestreamTriviaGiveaway(
                        winners = emptyList(),
                        isRevealAnswer = true,
                    )
            }
            else -> null
        }
    }

    companion object {
        /**
         * Copies a definition into the common TriviaGiveaway model. Winners and the reveal flag
         * come from the caller rather than from the definition, and the reveal flag defaults to
         * false.
         */
        private fun LivestreamTriviaGiveaway.toLivestreamTriviaGiveaway(
            winners: List<String>?,
            isRevealAnswer: Boolean = false,
        ): TriviaGiveaway {
            return TriviaGiveaway(
                id = this.id,
                prompt = this.prompt,
                giveawayCelebrationEmoji = this.giveawayCelebrationEmoji,
                winners = winners,
                termsAndConditions = this.termsAndConditions,
                winnersCount = this.winnersCount,
                questions = this.questions.map {
                    // A null question prompt becomes an empty string. Options keep their order,
                    // along with their text, confetti and correctness values.
                    TriviaGiveaway.TriviaGiveawayQuestion(
                        id = it.id,
                        prompt = it.prompt ?: "",
                        options = it.options.map {
                            TriviaGiveaway.TriviaGiveawayQuestionOption(
                                text = it.text,
                                confetti = it.confetti,
                                isCorrect = it.isCorrect,
                            )
                        },
                    )
                },
                isRevealedAnswer = isRevealAnswer,
            )
        }
    }
}
