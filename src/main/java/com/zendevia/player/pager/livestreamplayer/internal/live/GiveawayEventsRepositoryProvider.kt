/*
 * Creates the live giveaway events repository each time it is invoked. It combines the livestream
 * giveaway data source with the store of answered giveaways, both taken from the DI module.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.giveaway.LivestreamGiveawayDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.giveaway.data.datastore.GiveawayAnsweredDataStore
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.data.GiveawayEventsRepositoryLiveImpl

internal class GiveawayEventsRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> GiveawayEventsRepository {

    /**
     * The caller's parameters are ignored. Each dependency is looked up by type with a fresh
     * ParametersHolder().
     */
    override fun invoke(it: ParametersHolder): GiveawayEventsRepository {
        return GiveawayEventsRepositoryLiveImpl(
            module.provide(createKey("", LivestreamGiveawayDataSource::class.java), ParametersHolder()),
            module.provide(createKey("", GiveawayAnsweredDataStore::class.java), ParametersHolder())
        )
    }

}
