/*
 * Creates the live poll events repository on each invocation. It pairs the livestream poll data
 * source with the store of polls the viewer has interacted with, both resolved from the DI module
 * by type.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data.PollEventsRepositoryLiveImpl

internal class PollEventsRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> PollEventsRepository {

    /**
     * The supplied parameters are ignored. The two lookups feed the constructor in the order data
     * source, then store.
     */
    override fun invoke(it: ParametersHolder): PollEventsRepository {

        return PollEventsRepositoryLiveImpl(
            module.provide(createKey("", LivestreamPollDataSource::class.java), ParametersHolder()),
            module.provide(createKey("", PollInteractedDataStore::class.java), ParametersHolder())
        )
    }

}
