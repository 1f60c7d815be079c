/*
 * Supplies the restream trivia giveaway events repository only when the restream flag given at
 * construction is true. Otherwise it supplies null, which makes the return type nullable. The
 * restream repository is built from the feed element id, the details repository, the replay
 * actions repository, a logger tagged "Replay"/"TriviaGiveaway" and the answered data store.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.triviagiveaway.data.datastore.TriviaGiveawayAnsweredDataStore
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.data.TriviaGiveawayEventsRepositoryRestreamImpl

internal class TriviaGiveawayRestreamEventsFactory(
    private val isRestream: Boolean,
    private val module: DiModule
) : Function1<ParametersHolder, TriviaGiveawayEventsRepository?> {

    /**
     * With isRestream false, no module lookups happen at all.
     */
    override fun invoke(parametersHolder: ParametersHolder): TriviaGiveawayEventsRepository? {
        return if (isRestream) {
            // Like the link factory's restream branch, the feed element id comes from the
            // "feedElementId" qualifier.
            TriviaGiveawayEventsRepositoryRestreamImpl(
                module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                module.provide(createKey("", LivestreamDetailsRepository::class.java), ParametersHolder()),
                module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder()),
                LivestreamLogger("Replay", "TriviaGiveaway"),
                module.provide(createKey("", TriviaGiveawayAnsweredDataStore::class.java), ParametersHolder())
            )
        } else {
            // Callers must handle null here. For example, a factory made with isRestream = false
            // returns null on every call.
            null
        }
    }
}
