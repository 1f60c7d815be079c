/*
 * Supplies a restream giveaway repository only when the isRestream flag given at construction is
 * true. In that case it joins the feed element id, livestream details and replay actions taken
 * from the module. Because the flag is fixed, every call on one instance takes the same branch.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.data.GiveawayEventsRepositoryRestreamImpl

internal class GiveawayEventsRepositoryRestreamProvider(
    private val isRestream: Boolean,
    private val module: DiModule
) : (ParametersHolder) -> GiveawayEventsRepository? {

    /**
     * The result type is nullable, so whoever resolves this provider must handle null for
     * non-restream streams.
     */
    override fun invoke(it: ParametersHolder): GiveawayEventsRepository? {
        return when {
            isRestream -> {
                // The logger is created here with the tags "Restream" and "Giveaway" rather than
                // fetched from the module. The String argument is resolved by the "feedElementId"
                // qualifier.
                GiveawayEventsRepositoryRestreamImpl(
                    module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                    module.provide(createKey("", LivestreamDetailsRepository::class.java), ParametersHolder()),
                    module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder()),
                    LivestreamLogger("Restream", "Giveaway")
                )
            }

            else -> {
                // A non-restream stream gets no restream giveaway repository at all, not a live
                // fallback.
                null
            }
        }
    }

}
