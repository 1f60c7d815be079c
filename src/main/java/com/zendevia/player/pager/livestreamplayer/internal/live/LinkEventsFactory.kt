/*
 * Chooses the link events repository for the player based on a restream flag fixed at
 * construction. A restream gets the replay implementation, built from the feed element id, the
 * details repository, the replay actions repository and a logger. Otherwise the live
 * implementation is built over the livestream link data source. Every dependency is looked up by
 * qualifier and class with a fresh empty ParametersHolder.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.link.LivestreamLinkDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventsRepositoryReplayImpl

/**
 * isRestream is set once, so every invoke on one instance picks the same branch.
 */
internal class LinkEventsFactory(
    private val isRestream: Boolean,
    private val module: DiModule
) : Function1<ParametersHolder, LinkEventsRepository> {

    /**
     * The incoming parametersHolder is not used, and each call builds a new repository.
     */
    override fun invoke(parametersHolder: ParametersHolder): LinkEventsRepository {
        return if (isRestream) {
            // The String dependency is resolved under the "feedElementId" qualifier. An
            // unqualified lookup would ask for a different key.
            LinkEventsRepositoryReplayImpl(
                module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                module.provide(createKey("", LivestreamDetailsRepository::class.java), ParametersHolder()),
                module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder()),
                LivestreamLogger("Restream", "Link"),
            )
        } else {
            // The live branch needs only the link data source, with no logger or replay
            // dependencies.
            LinkEventsRepositoryLiveImpl(
                module.provide(createKey("", LivestreamLinkDataSource::class.java), ParametersHolder())
            )
        }
    }
}
