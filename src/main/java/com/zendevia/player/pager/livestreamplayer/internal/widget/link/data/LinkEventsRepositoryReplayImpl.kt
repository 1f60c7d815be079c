package com.zendevia.player.pager.livestreamplayer.internal.widget.link.data

import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.common.widget.link.domain.model.LinkEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

/**
 * Link events of a replayed (or restreamed) livestream: the host's link highlights as the replay timeline reaches
 * them, matched against the links of the livestream's details.
 */
internal class LinkEventsRepositoryReplayImpl(
    private val feedElementId: String,
    private val repository: LivestreamDetailsRepository,
    private val actionsRepository: LivestreamReplayActionsRepository,
    private val logger: LivestreamLogger,
) : LinkEventsRepository {
    private var links: List<Interaction.Link> = emptyList()

    private suspend fun loadLinks() = withContext(Dispatchers.IO) {
        when (val result = repository.getLivestreamDetail()) {
            is LivestreamDetailResult.Success -> links = result.livestreamDetail.interactions.filterIsInstance<Interaction.Link>()
            is LivestreamDetailResult.Failed -> logger.e(message = "Error fetching livestream $feedElementId detail", throwable = result.throwable)
        }
    }

    override suspend fun observeEvents(): Flow<LinkEvent> {
        // The links are loaded first: the replayed highlights only name the entity.
        loadLinks()
        return actionsRepository.actionsFlow.mapNotNull { event ->
            when (event) {
                is ReplayEvent.NewEvent -> event.data.toLinkEvent()
                // After a seek, the links still highlighted at the new position.
                is ReplayEvent.ResetEvent -> LinkEvent.Reset(
                    event.previousData.fold(listOf<Interaction.Link>()) { shown, action ->
                        when (val linkEvent = action.toLinkEvent()) {
                            is LinkEvent.SingleLink.Highlighted -> shown - linkEvent.link + linkEvent.link
                            is LinkEvent.SingleLink.UnHighlighted -> shown - linkEvent.link
                            else -> shown
                        }
                    },
                )
            }
        }
    }

    private fun LivestreamReplayAction.toLinkEvent(): LinkEvent? = when (this) {
        is LivestreamReplayAction.HighlightEntity -> links.find { it.id == entity.id }?.let { LinkEvent.SingleLink.Highlighted(it) }
        is LivestreamReplayAction.UnhighlightEntity -> links.find { it.id == entity.id }?.let { LinkEvent.SingleLink.UnHighlighted(it) }
        else -> null
    }
}
