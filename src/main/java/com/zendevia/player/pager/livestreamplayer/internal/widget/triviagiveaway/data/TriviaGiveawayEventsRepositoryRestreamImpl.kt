/*
 * Turns replay actions for a restreamed livestream into trivia giveaway events by overriding the
 * replay base class's mapping extensions. A new event maps its single action. A reset event looks
 * back over the earlier actions and restores only a live giveaway state. Each highlight clears the
 * giveaway's question selections, and the answered data store decides between Answered and
 * Launched.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.player.common.widget.triviagiveaway.data.datastore.TriviaGiveawayAnsweredDataStore
import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

/**
 * dataStore is used here only to tell whether a giveaway was already answered; the other
 * constructor values go straight to the replay base class.
 */
internal class TriviaGiveawayEventsRepositoryRestreamImpl(
    val streamableId: String,
    val livestreamDetailsRepository: LivestreamDetailsRepository,
    val replayActionsRepository: LivestreamReplayActionsRepository,
    val logger: LivestreamLogger,
    private val dataStore: TriviaGiveawayAnsweredDataStore
) : TriviaGiveawayEventsRepositoryReplayImpl(
    streamableId,
    livestreamDetailsRepository,
    replayActionsRepository,
    logger
) {
    override fun ReplayEvent<LivestreamReplayAction>.toGiveawayEvent(): TriviaGiveawayEvent? {
        // A reset rebuilds state from previousData rather than from a single action, so seeking
        // backwards can restore an earlier giveaway.
        return when (this) {
            is ReplayEvent.NewEvent -> data.mapToGiveawayEvent()
            is ReplayEvent.ResetEvent -> previousData.toLaunchedGiveawayEvent()
        }
    }

    override fun List<LivestreamReplayAction>.toLaunchedGiveawayEvent(): TriviaGiveawayEvent.TriviaGiveaway? {
        return mapNotNull { it.mapToGiveawayEvent() }
            .lastOrNull()
            .takeIf {
                // Only the last mapped event counts, for example Launched followed by Reset(null)
                // ends on Reset, fails this check, and gives null.
                it is TriviaGiveawayEvent.TriviaGiveaway.Launched ||
                        it is TriviaGiveawayEvent.TriviaGiveaway.Answered ||
                        it is TriviaGiveawayEvent.TriviaGiveaway.RevealAnswered ||
                        it is TriviaGiveawayEvent.TriviaGiveaway.Wined
            } as? TriviaGiveawayEvent.TriviaGiveaway
    }

    override fun LivestreamReplayAction.mapToGiveawayEvent(): TriviaGiveawayEvent? {
        return when (this) {
            is LivestreamReplayAction.HighlightEntity -> {
                // An action whose entity id matches no known giveaway gives null, and
                // selectedIndex is set to -1 on the found giveaway's own questions before any
                // event is built.
                giveaways.find { it.id == entity.id }?.let { giveaway ->
                    giveaway.questions.forEach { it.selectedIndex = -1 }
                    when (entity) {
                        is LivestreamEntity.TriviaGiveawayQuestionEntity -> {
                            // A giveaway already recorded as answered comes back as Answered, so
                            // it is not offered again as Launched.
                            if (dataStore.isGiveawayAnswered(giveaway.id)) {
                                TriviaGiveawayEvent.TriviaGiveaway.Answered(giveaway)
                            } else {
                                TriviaGiveawayEvent.TriviaGiveaway.Launched(giveaway)
                            }
                        }
                        is LivestreamEntity.TriviaGiveawayRevealAnswerEntity -> {
                            TriviaGiveawayEvent.TriviaGiveaway.RevealAnswered(
                                giveaway
                            )
                        }
                        is LivestreamEntity.TriviaGiveawayEntity -> {
                            // Any other entity type falls through to null.
                            TriviaGiveawayEvent.TriviaGiveaway.Wined(giveaway)
                        }
                        else -> null
                    }
                }
            }

            is LivestreamReplayAction.UnhighlightEntity -> {
                // Only unhighlighting a known giveaway emits Reset, and the Reset carries no
                // giveaway.
                giveaways.find { it.id == entity.id }?.let {
                    TriviaGiveawayEvent.Reset(null)
                }
            }

            else -> null
        }
    }
}
