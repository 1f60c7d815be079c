/*
 * Replays trivia giveaway events for a recorded livestream. observeEvents first loads the stream's
 * trivia giveaway interactions into the shared giveaways list, then maps each replay action into a
 * giveaway event and drops actions that map to null. Highlight actions become reveal or winner
 * events, and unhighlight actions become resets, but only when the entity id matches a loaded
 * giveaway. A reset event rebuilds the state from the last mappable earlier action. Sending
 * answers is rejected.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.common.widget.triviagiveaway.domain.SendTriviaGiveawayAnswerResult
import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

internal open class TriviaGiveawayEventsRepositoryReplayImpl(
    private val streamableId: String,
    private val livestreamDetailsRepository: LivestreamDetailsRepository,
    private val replayActionsRepository: LivestreamReplayActionsRepository,
    private val logger: LivestreamLogger
) : TriviaGiveawayEventsRepository {

    /**
     * Stays empty until a detail fetch succeeds, and while it is empty every action maps to null.
     */
    internal var giveaways: List<Interaction.TriviaGiveaway> = emptyList()

    override suspend fun sendTriviaGiveawayAnswer(
        id: String,
        answers: List<TriviaGiveawayEventsRepository.SendAnswer>,
        email: String,
        name: String
    ): SendTriviaGiveawayAnswerResult {
        // error() always throws IllegalStateException, so callers must not send answers in replay.
        error("Cannot interact with trivia giveaway on replay!")
    }

    override suspend fun observeEvents(): Flow<TriviaGiveawayEvent> {
        // Must finish before the flow is mapped, since every mapping looks ids up in giveaways.
        loadGiveaways()

        return replayActionsRepository.actionsFlow.mapNotNull { event ->
            event.toGiveawayEvent()
        }
    }

    private suspend fun loadGiveaways() {
        when (val result = livestreamDetailsRepository.getLivestreamDetail()) {
            is LivestreamDetailResult.Failed -> {
                // The failure is only logged, so observeEvents still returns the flow, with
                // giveaways unchanged.
                logger.e("Error fetching livestream detail", throwable = result.throwable)
            }

            is LivestreamDetailResult.Success -> {
                giveaways = result.livestreamDetail.interactions.filterIsInstance<Interaction.TriviaGiveaway>()
            }
        }
    }

    /**
     * For example, if the earlier actions are a reveal highlight and then an unhighlight of a
     * known id, the last mapped event is a Reset, so Reset(null) is emitted.
     */
    internal open fun ReplayEvent<out LivestreamReplayAction>.toGiveawayEvent(): TriviaGiveawayEvent? {
        return when (this) {
            is ReplayEvent.NewEvent -> data.mapToGiveawayEvent()
            is ReplayEvent.ResetEvent -> previousData.toLaunchedGiveawayEvent()
                ?: TriviaGiveawayEvent.Reset(null)
        }
    }

    internal open fun List<LivestreamReplayAction>.toLaunchedGiveawayEvent(): TriviaGiveawayEvent.TriviaGiveaway? {
        // Only the last mapped event counts, and it is kept only if it shows a launched giveaway.
        return when (val event = mapNotNull { it.mapToGiveawayEvent() }.lastOrNull()) {
            is TriviaGiveawayEvent.TriviaGiveaway.RevealAnswered,
            is TriviaGiveawayEvent.TriviaGiveaway.Wined -> event
            else -> null
        }
    }

    internal open fun LivestreamReplayAction.mapToGiveawayEvent(): TriviaGiveawayEvent? {
        return when (this) {
            is LivestreamReplayAction.HighlightEntity -> {
                val giveaway =
                    giveaways.find { giveaway -> giveaway.id == entity.id }
                        ?: return null
                // Rebinding entity to a local val lets the branches below smart cast it.
                when (val entity = entity) {
                    is LivestreamEntity.TriviaGiveawayRevealAnswerEntity -> TriviaGiveawayEvent.TriviaGiveaway.RevealAnswered(
                        giveaway
                    )
                    is LivestreamEntity.TriviaGiveawayEntity -> TriviaGiveawayEvent.TriviaGiveaway.Wined(
                        giveaway.copy(winners = entity.winners?.filterIsInstance<String>())
                    )
                    else -> null
                }
            }
            is LivestreamReplayAction.UnhighlightEntity -> {
                // A reset is emitted only for a known giveaway id, and other ids are dropped.
                giveaways.find { giveaway -> giveaway.id == entity.id }
                    ?.let { TriviaGiveawayEvent.Reset(null) }
            }
            else -> null
        }
    }
}
