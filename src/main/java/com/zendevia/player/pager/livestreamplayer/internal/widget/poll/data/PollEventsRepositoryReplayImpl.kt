/*
 * Supplies poll events during a livestream replay by turning replay actions into poll states.
 * observeEvents first loads the stream's polls on the IO dispatcher and marks any option the user
 * chose earlier. It then maps each replay action against that list: highlighting a known poll
 * gives an ended poll, and unhighlighting gives a reset. A reset event replays the earlier actions
 * so the latest poll state comes back after a jump. Voting always throws.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data

import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

internal open class PollEventsRepositoryReplayImpl(
    private val streamableId: String,
    private val livestreamDetailsRepository: LivestreamDetailsRepository,
    private val pollInteractedDataStore: PollInteractedDataStore,
    private val replayActionsRepository: LivestreamReplayActionsRepository,
    private val logger: LivestreamLogger,
) : PollEventsRepository {

    /**
     * Filled by loadPolls and read by mapToPollEvent. It stays empty if the detail fetch fails, so
     * every action then maps to null.
     */
    internal var polls: List<Interaction.Poll> = emptyList()

    override suspend fun observeEvents(): Flow<PollEvent> {
        // Polls must load before the flow is returned, because the mapping looks up ids in this
        // list.
        loadPolls()
        return replayActionsRepository.actionsFlow
            .mapNotNull { toPollEvent(it) }
    }

    override suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult {
        // Always throws IllegalStateException, so callers must not offer voting during a replay.
        error("Cannot interact with poll on replay!")
    }

    private suspend fun loadPolls() {
        withContext(Dispatchers.IO) {
            when (val result = livestreamDetailsRepository.getLivestreamDetail()) {
                is LivestreamDetailResult.Failed -> logger.e(
                    "Error fetching livestream detail",
                    throwable = result.throwable,
                )

                is LivestreamDetailResult.Success -> {
                    polls =
                        result.livestreamDetail.interactions.filterIsInstance<Interaction.Poll>().map { poll ->
                            val selectedOption =
                                pollInteractedDataStore.getPollSelectedOption(poll.id)

                            // Only a stored choice changes the selections; a poll with no stored
                            // choice is kept as loaded.
                            selectedOption?.let { copyWithSelectedOption(poll, it) } ?: poll
                        }
                }
            }
        }
    }

    /**
     * Selection is matched by text. For example, a stored "Yes" with options Yes and No marks Yes
     * selected and No unselected, and two options with the same text would both be selected.
     */
    private fun copyWithSelectedOption(poll: Interaction.Poll, selectedOption: String): Interaction.Poll = poll.copy(
        options = poll.options.map { option ->
            option.copy(
                isSelected = option.text == selectedOption
            )
        }
    )

    internal open fun toPollEvent(event: ReplayEvent<out LivestreamReplayAction>): PollEvent? {
        return when (event) {
            is ReplayEvent.NewEvent -> mapToPollEvent(event.data)
            is ReplayEvent.ResetEvent -> {
                // Falls back to Reset(null) when no earlier action maps to a poll event, or when
                // the last one that does is a reset.
                toLaunchedPollEvent(event.previousData) ?: PollEvent.Reset(null)
            }
        }
    }

    // The most recent poll event decides the state after a reset
    private fun toLaunchedPollEvent(actions: List<LivestreamReplayAction>): PollEvent.Poll.Ended? =
        actions.mapNotNull { mapToPollEvent(it) }.lastOrNull() as? PollEvent.Poll.Ended

    internal open fun mapToPollEvent(action: LivestreamReplayAction): PollEvent? {
        return when (action) {
            is LivestreamReplayAction.HighlightEntity -> {
                // Actions for ids not in polls, such as other interaction types, are dropped.
                val poll = polls.find { it.id == action.entity.id } ?: return null
                PollEvent.Poll.Ended(poll)
            }

            is LivestreamReplayAction.UnhighlightEntity -> {
                // Unhighlighting a known poll clears the poll on screen, and unknown ids are
                // dropped.
                val poll = polls.find { it.id == action.entity.id } ?: return null
                PollEvent.Reset(null)
            }

            else -> {
                // Other replay actions have no poll meaning and are filtered out by mapNotNull.
                null
            }
        }
    }
}
