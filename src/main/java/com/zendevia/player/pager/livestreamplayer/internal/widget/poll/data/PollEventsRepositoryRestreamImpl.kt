/*
 * Turns replay actions into poll events for a restreamed livestream and sends poll votes. It
 * extends the replay implementation and changes how actions map to events: highlighting a known
 * poll launches it, and unhighlighting one resets it. On a replay reset, the earlier actions go
 * through the same mapping and the last event decides the state. Votes go to the interaction
 * service, and on success or already-answered the chosen option is stored locally.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data

import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.model.PollSubmitResult
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

internal class PollEventsRepositoryRestreamImpl(
    streamableId: String,
    livestreamDetailsRepository: LivestreamDetailsRepository,
    private val interactionService: PollInteractionService,
    private val pollInteractedDataStore: PollInteractedDataStore,
    replayActionsRepository: LivestreamReplayActionsRepository,
    logger: LivestreamLogger,
) : PollEventsRepositoryReplayImpl(
    streamableId,
    livestreamDetailsRepository,
    pollInteractedDataStore,
    replayActionsRepository,
    logger
) {
    // The most recent poll-related action decides whether a poll is currently launched
    private fun List<LivestreamReplayAction>.toLaunchedPollEvent(): PollEvent.Poll.Launched? {
        // mapNotNull drops unrelated actions, so they never hide a launch. Example: [Highlight A,
        // Unhighlight A] maps to [Launched A, Reset], the last is Reset, the cast fails and the
        // result is null.
        return mapNotNull { mapToPollEvent(it) }.lastOrNull() as? PollEvent.Poll.Launched
    }

    /**
     * Only entity ids found in the inherited polls list give an event, so an unhighlight of an
     * unknown id gives null rather than Reset.
     */
    internal override fun mapToPollEvent(action: LivestreamReplayAction): PollEvent? =
        when (action) {
            is LivestreamReplayAction.HighlightEntity -> polls.find { it.id == action.entity.id }
                ?.let { PollEvent.Poll.Launched(it) }
            is LivestreamReplayAction.UnhighlightEntity -> polls.find { it.id == action.entity.id }
                ?.let { PollEvent.Reset(null) }
            else -> null
        }

    override suspend fun pollInteract(
        id: String,
        selectedOption: String
    ): SendPollInteractionResult {
        // An unknown id fails here without calling the service.
        val poll =
            polls.find { it.id == id } ?: return SendPollInteractionResult.Failed(
                "Question not found"
            )

        // A failed submission stores nothing and reports the throwable's message, or a fallback
        // text when there is none.
        return when (
            val result = interactionService.submitInteraction(poll, selectedOption)
        ) {
            is PollSubmitResult.Success -> {
                // The selection is stored before success is reported, so local state already shows
                // the vote.
                pollInteractedDataStore.storePollSelectedOption(id, selectedOption)
                SendPollInteractionResult.Success
            }

            is PollSubmitResult.AlreadyAnswered -> {
                // An already-answered poll is stored too, so the vote shows locally either way.
                pollInteractedDataStore.storePollSelectedOption(id, selectedOption)
                SendPollInteractionResult.AlreadyAnswered
            }

            is PollSubmitResult.Failed -> SendPollInteractionResult.Failed(
                result.throwable?.message ?: "Unknown error"
            )
        }
    }

    /**
     * A new event maps only its own action, while a reset rebuilds state from previousData and
     * gives Reset(null) rather than null when no poll stays launched.
     */
    override fun toPollEvent(event: ReplayEvent<out LivestreamReplayAction>): PollEvent? =
        when (event) {
            is ReplayEvent.NewEvent -> mapToPollEvent(event.data)
            is ReplayEvent.ResetEvent -> event.previousData.toLaunchedPollEvent() ?: PollEvent.Reset(null)
        }
}
