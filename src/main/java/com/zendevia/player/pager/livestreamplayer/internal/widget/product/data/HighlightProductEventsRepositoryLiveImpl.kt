/*
 * Maps each product highlight event from the channel one to one onto the widget event of the same
 * kind. Each product entity becomes a LivestreamProduct built from its id alone. The flow is typed
 * Flow<Any>, but every value it emits is a HighlightProductEvent.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The channel's product highlight events as the widget's events. */
internal class HighlightProductEventsRepositoryLiveImpl(
    dataSource: LivestreamProductDataSource,
) : HighlightProductEventsRepository {

    /**
     * The when covers each event type, and a reset carries the full highlighted list from the
     * channel. The mapping runs only while something collects the flow.
     */
    override val highlightProductEventsFlow: Flow<Any> = dataSource.productHighlightEventFlow.map { event ->
        when (event) {
            is LivestreamProductHighlightEvent.SingleEvent.Highlighted -> HighlightProductEvent.SingleProduct.Highlighted(event.productEntity.toProduct())
            is LivestreamProductHighlightEvent.SingleEvent.UnHighlighted -> HighlightProductEvent.SingleProduct.UnHighlighted(event.productEntity.toProduct())
            is LivestreamProductHighlightEvent.MultiEvent.Highlighted -> HighlightProductEvent.MultipleProduct.Highlighted(event.productEntities.map { it.toProduct() })
            is LivestreamProductHighlightEvent.MultiEvent.UnHighlighted -> HighlightProductEvent.MultipleProduct.UnHighlighted(event.productEntities.map { it.toProduct() })
            is LivestreamProductHighlightEvent.ResetEvent -> HighlightProductEvent.Reset(event.highlightedProductEntities.map { it.toProduct() })
        }
    }
}

/**
 * Used by the live and replay product repositories here; only the entity's id is passed to
 * LivestreamProduct.
 */
internal fun LivestreamEntity.ProductEntity.toProduct() = LivestreamProduct(id)
