/*
 * Supplies the sold-out product events repository, always the live implementation, backed by the
 * LivestreamProductDataSource taken from the DiModule.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.SoldOutProductEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository

/**
 * Provider for [SoldOutProductEventsRepository]
 */
internal class SoldOutProductEventsRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> SoldOutProductEventsRepository {
    /**
     * Unlike the highlight events provider, this one has no restream branch; every invoke builds a
     * new SoldOutProductEventsRepositoryLiveImpl and looks the data source up again.
     */
    override fun invoke(params: ParametersHolder): SoldOutProductEventsRepository =
        SoldOutProductEventsRepositoryLiveImpl(
            dataSource = module.provide(
                "".createKey(LivestreamProductDataSource::class.java),
                ParametersHolder()
            )
        )
}
