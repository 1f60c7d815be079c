/*
 * Gives the restream variant of the replay giveaway events. It inherits the loading, the answer
 * rejection and the per-action mapping from the replay class. It changes only how reset events are
 * handled.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.data

import com.zendevia.player.common.widget.giveaway.domain.model.GiveawayEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

internal class GiveawayEventsRepositoryRestreamImpl(
    streamableId: String,
    livestreamDetailsRepository: LivestreamDetailsRepository,
    replayActionsRepository: LivestreamReplayActionsRepository,
    logger: LivestreamLogger
) : GiveawayEventsRepositoryReplayImpl(streamableId, livestreamDetailsRepository, replayActionsRepository, logger) {

    /**
     * Differs from the parent only on ResetEvent. When the earlier actions end without a pinned
     * giveaway, this returns null instead of Reset(null), so mapNotNull emits nothing and the
     * current giveaway state is not cleared.
     */
    override fun toGiveawayEvent(
        event: ReplayEvent<out LivestreamReplayAction>
    ): GiveawayEvent? {
        return when (event) {
            is ReplayEvent.NewEvent -> mapToGiveawayEvent(event.data)
            is ReplayEvent.ResetEvent -> toLaunchedGiveawayEvent(event.previousData)
        }
    }
}
