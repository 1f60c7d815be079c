/*
 * Supplies a replay-backed highlight-product events repository whatever the stream type, fed by
 * the LivestreamReplayActionsRepository held in the DiModule.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.HighlightProductEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository

/**
 * Provider that always supplies [HighlightProductEventsRepositoryReplayImpl].
 */
internal class HighlightProductEventsRepositoryReplayProvider(
    private val module: DiModule
) : (ParametersHolder) -> HighlightProductEventsRepository {
    /**
     * There is no isRestream check here, unlike in HighlightProductEventsRepositoryProvider, so
     * wherever this provider is bound, highlights come from replay actions; a new instance is
     * built on each call.
     */
    override fun invoke(params: ParametersHolder): HighlightProductEventsRepository =
        HighlightProductEventsRepositoryReplayImpl(
            replayActionsRepository = module.provide(
                "".createKey(LivestreamReplayActionsRepository::class.java),
                ParametersHolder()
            )
        )
}
