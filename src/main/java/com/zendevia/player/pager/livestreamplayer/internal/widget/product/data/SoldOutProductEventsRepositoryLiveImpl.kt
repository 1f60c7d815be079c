/*
 * Maps the channel's product disable events one to one onto sold out events: disabled, enabled
 * again, or a reset carrying every disabled product. Each entity is reduced to a LivestreamProduct
 * with just its id.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductDisableEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The channel's product disable events (sold out / available again) as the widget's events. */
internal class SoldOutProductEventsRepositoryLiveImpl(
    dataSource: LivestreamProductDataSource,
) : SoldOutProductEventsRepository {

    /**
     * Typed Flow<Any>, but every value emitted is a SoldOutProductEvent. The mapping runs only
     * while the flow is collected.
     */
    override val soldOutProductEventFlow: Flow<Any> = dataSource.productDisableEventFlow.map { event ->
        when (event) {
            is LivestreamProductDisableEvent.SingleEvent.Disabled -> SoldOutProductEvent.SingleProduct.Disabled(event.productEntity.toProduct())
            is LivestreamProductDisableEvent.SingleEvent.Enabled -> SoldOutProductEvent.SingleProduct.Enabled(event.productEntity.toProduct())
            is LivestreamProductDisableEvent.ResetEvent -> SoldOutProductEvent.Reset(event.disabledProductEntities.map { it.toProduct() })
        }
    }
}
