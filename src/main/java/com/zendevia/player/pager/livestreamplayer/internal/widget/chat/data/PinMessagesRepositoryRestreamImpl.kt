/*
 * Turns replay actions into chat pin-state updates, keeping no state of its own. Both flows read
 * the same actionsFlow and share mapToPinMessage, which keeps only pin and unpin actions. A reset
 * event collapses its replayed history to the last such action: for example, a history of pin A,
 * unpin A and another action yields Unpinned(A). If the history has no pin or unpin action,
 * nothing is emitted.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data

import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessageRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

internal class PinMessagesRepositoryRestreamImpl(
    actionsRepository: LivestreamReplayActionsRepository
) : PinMessageRepository {

    // On reset, the last pin/unpin action of the replayed history is the current state
    override val pinMessageReset: Flow<PinMessage> =
        actionsRepository
            .actionsFlow
            .filterIsInstance<ReplayEvent.ResetEvent<LivestreamReplayAction>>()
            .map { it.previousData.mapNotNull(::mapToPinMessage).lastOrNull() }
            .filterNotNull()

    /**
     * Maps each new event on its own, so the emission order follows the order of the actions.
     */
    override val pinMessageFlow: Flow<PinMessage> =
        actionsRepository
            .actionsFlow
            .filterIsInstance<ReplayEvent.NewEvent<LivestreamReplayAction>>()
            .mapNotNull { mapToPinMessage(it.data) }

    /**
     * Returns null for any other action type, which both callers drop.
     */
    private fun mapToPinMessage(livestreamReplayAction: LivestreamReplayAction): PinMessage? {
        // Only the Pinned case carries text and username; Unpinned keeps just the id.
        return when (livestreamReplayAction) {
            is LivestreamReplayAction.PinMessage -> PinMessage.Pinned(
                messageId = livestreamReplayAction.messageId,
                message = livestreamReplayAction.messageText,
                username = livestreamReplayAction.username
            )

            is LivestreamReplayAction.UnpinMessage -> PinMessage.Unpinned(
                messageId = livestreamReplayAction.messageId
            )

            else -> null
        }
    }
}
