/*
 * Wraps the replay actions repository from the DI module in a new restream event repository on
 * every invoke.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamEventRepository

internal class RestreamEventRepositoryFactory(
    private val module: DiModule
) : Function1<ParametersHolder, RestreamEventRepository> {

    /**
     * parametersHolder is ignored, and the lookup uses an empty ParametersHolder.
     */
    override fun invoke(parametersHolder: ParametersHolder): RestreamEventRepository {
        return RestreamEventRepository(
            module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder())
        )
    }
}
