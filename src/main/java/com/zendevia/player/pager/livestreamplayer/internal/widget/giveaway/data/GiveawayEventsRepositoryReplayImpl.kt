/*
 * Turns recorded replay actions into giveaway events for a replay. observeEvents first loads the
 * giveaway interactions from the livestream details into the giveaways field, and only then maps
 * the replay actions flow. Highlight and unhighlight actions are matched by entity id against that
 * list. A reset event rebuilds the state from the actions before it. Answering a giveaway is not
 * supported here.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.data

import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.giveaway.domain.model.GiveawayEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Giveaway events for replays, derived from the recorded replay actions.
 */
internal open class GiveawayEventsRepositoryReplayImpl(
    private val streamableId: String,
    private val livestreamDetailsRepository: LivestreamDetailsRepository,
    private val replayActionsRepository: LivestreamReplayActionsRepository,
    private val logger: LivestreamLogger
) : GiveawayEventsRepository {

    /**
     * Holds only Giveaway interactions; other interaction types are filtered out. It stays empty
     * if loading fails, and then every highlight or unhighlight action maps to null.
     */
    private var giveaways: List<Interaction.Giveaway> = emptyList()

    private suspend fun loadGiveaways() {
        withContext(Dispatchers.IO) {
            // A Failed result is only logged, so observeEvents still returns its flow and
            // giveaways keeps its previous value.
            when (val result = livestreamDetailsRepository.getLivestreamDetail()) {
                is LivestreamDetailResult.Success -> {
                    this@GiveawayEventsRepositoryReplayImpl.giveaways =
                        result.livestreamDetail.interactions.filterIsInstance<Interaction.Giveaway>()
                }
                is LivestreamDetailResult.Failed ->
                    logger.e(message = "Error fetching livestream detail", throwable = result.throwable)
            }
        }
    }

    override suspend fun observeEvents(): Flow<GiveawayEvent> {
        // Must finish before the flow is built, so that mapping sees the loaded list.
        loadGiveaways()
        return replayActionsRepository.actionsFlow
            .mapNotNull { toGiveawayEvent(it) }
    }

    override suspend fun sendGiveawayAnswer(
        id: String,
        email: String,
        name: String
    ) {
        // Always throws, because a replay cannot be answered.
        throw IllegalStateException("Cannot interact with giveaway on replay!")
    }

    /**
     * A highlight with a known id gives Pinned holding a copy of the giveaway, and an unhighlight
     * with a known id gives Reset(null). An unknown id or any other action gives null, which
     * mapNotNull drops.
     */
    internal fun mapToGiveawayEvent(
        action: LivestreamReplayAction
    ): GiveawayEvent? {
        return when (action) {
            is LivestreamReplayAction.HighlightEntity -> {
                giveaways.firstOrNull { it.id == action.entity.id }?.let { giveaway ->
                    GiveawayEvent.Giveaway.Pinned(giveaway = giveaway.copy())
                }
            }
            is LivestreamReplayAction.UnhighlightEntity -> {
                giveaways.firstOrNull { it.id == action.entity.id }?.let { GiveawayEvent.Reset(null) }
            }
            else -> {
                null
            }
        }
    }

    internal open fun toGiveawayEvent(
        event: ReplayEvent<out LivestreamReplayAction>
    ): GiveawayEvent? {
        // For a reset, previousData [Highlight g1, Unhighlight g1] maps to [Pinned g1, Reset]. The
        // last item is not Pinned, so the result is Reset(null). [Highlight g1, Highlight g2]
        // gives Pinned g2.
        return when (event) {
            is ReplayEvent.NewEvent -> mapToGiveawayEvent(event.data)
            is ReplayEvent.ResetEvent ->
                (toLaunchedGiveawayEvent(event.previousData)) ?: GiveawayEvent.Reset(null)
        }
    }

    internal fun toLaunchedGiveawayEvent(
        actions: List<LivestreamReplayAction>
    ): GiveawayEvent.Giveaway.Pinned? {
        // Only the last mapped event counts. It is returned only if it is Pinned, and an empty
        // list gives null.
        return actions.mapNotNull {
            mapToGiveawayEvent(it)
        }.lastOrNull() as? GiveawayEvent.Giveaway.Pinned
    }
}
