/*
 * Builds the live trivia giveaway events repository from three unqualified DI lookups. These are
 * the livestream trivia data source, the interaction service and the answered data store. A new
 * instance is made on every invoke.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.triviagiveaway.data.datastore.TriviaGiveawayAnsweredDataStore
import com.zendevia.player.common.widget.triviagiveaway.data.service.TriviaGiveawayInteractionService
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.data.TriviaGiveawayEventsRepositoryLiveImpl

internal class TriviaGiveawayLiveEventsFactory(
    private val module: DiModule,
) : Function1<ParametersHolder, TriviaGiveawayEventsRepository> {

    /**
     * parametersHolder is ignored, and each dependency gets an empty ParametersHolder.
     */
    override fun invoke(parametersHolder: ParametersHolder): TriviaGiveawayEventsRepository {
        // The answered data store is resolved from the same unqualified key as in the restream
        // trivia factory.
        return TriviaGiveawayEventsRepositoryLiveImpl(
            module.provide(createKey("", LivestreamTriviaGiveawayDataSource::class.java), ParametersHolder()),
            module.provide(createKey("", TriviaGiveawayInteractionService::class.java), ParametersHolder()),
            module.provide(createKey("", TriviaGiveawayAnsweredDataStore::class.java), ParametersHolder())
        )
    }
}
