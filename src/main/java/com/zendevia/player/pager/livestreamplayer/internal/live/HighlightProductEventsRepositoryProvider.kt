/*
 * Picks the highlight-product events source from the isRestream flag fixed at construction.
 * Restreams read highlight events from the replay actions repository, and live streams read them
 * from the live product data source. Each source is resolved from the DiModule.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.HighlightProductEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.HighlightProductEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository

/**
 * Provider for [HighlightProductEventsRepository]
 */
internal class HighlightProductEventsRepositoryProvider(
    private val isRestream: Boolean,
    private val module: DiModule
) : (ParametersHolder) -> HighlightProductEventsRepository {
    /**
     * The branch runs on every invoke, but isRestream never changes, so a given provider always
     * yields the same kind of implementation; for example, isRestream = true gives
     * HighlightProductEventsRepositoryReplayImpl and never looks up LivestreamProductDataSource.
     */
    override fun invoke(params: ParametersHolder): HighlightProductEventsRepository =
        if (isRestream) {
            HighlightProductEventsRepositoryReplayImpl(
                replayActionsRepository = module.provide(
                    "".createKey(LivestreamReplayActionsRepository::class.java),
                    ParametersHolder()
                )
            )
        } else {
            HighlightProductEventsRepositoryLiveImpl(
                dataSource = module.provide(
                    "".createKey(LivestreamProductDataSource::class.java),
                    ParametersHolder()
                )
            )
        }
}
