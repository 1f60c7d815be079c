/*
 * Builds the replay actions repository from two DiModule lookups: the livestream id and the
 * LivestreamReplayActionsApi it is given as api.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository

/**
 * Provider for [LivestreamReplayActionsRepository].
 */
internal class LivestreamReplayActionsRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> LivestreamReplayActionsRepository {
    /**
     * The id is a plain String, so only the "feedElementId" qualifier in its key picks it out;
     * renaming that qualifier on either side would fail the lookup or resolve another String. A
     * new repository is created on every call.
     */
    override fun invoke(params: ParametersHolder): LivestreamReplayActionsRepository =
        LivestreamReplayActionsRepositoryImpl(
            livestreamId = module.provide(
                "feedElementId".createKey(String::class.java),
                ParametersHolder()
            ),
            api = module.provide(
                "".createKey(LivestreamReplayActionsApi::class.java),
                ParametersHolder()
            )
        )
}
