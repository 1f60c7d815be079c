/*
 * Builds the product update events repository from the livestream product data source resolved in
 * the DI module, creating a new instance each time it is invoked.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.UpdateProductEventsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository

internal class UpdateProductEventsRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> UpdateProductEventsRepository {

    /**
     * The caller's parameters are ignored; the data source is looked up with a fresh
     * ParametersHolder().
     */
    override fun invoke(it: ParametersHolder): UpdateProductEventsRepository {

        return UpdateProductEventsRepositoryImpl(
            module.provide(createKey("", LivestreamProductDataSource::class.java), ParametersHolder())
        )
    }

}
