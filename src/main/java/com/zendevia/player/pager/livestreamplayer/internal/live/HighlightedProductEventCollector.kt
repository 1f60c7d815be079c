/*
 * Keeps the view model's highlighted-product collection in step with highlight events. Highlight
 * events add to that collection and also clear portalHighlighted on the matching entries of the
 * products state, while un-highlight events only remove from the collection and leave products
 * unchanged.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class HighlightedProductEventCollector(private val viewModel: LiveViewModel) :
    FlowCollector<HighlightProductEvent> {

    override suspend fun emit(value: HighlightProductEvent) {
        when (value) {
            is HighlightProductEvent.SingleProduct.Highlighted -> {
                viewModel.highlightedProducts.add(value.product)
                // update may run this lambda again if products changes at the same time. Only the
                // entry whose internalId equals the event product's id is copied; all others are
                // kept as they are.
                viewModel.products.update { oldProducts ->
                    oldProducts.map {
                        when (it.internalId) {
                            value.product.id -> it.copy(portalHighlighted = false)
                            else -> it
                        }
                    }
                }
            }
            is HighlightProductEvent.MultipleProduct.Highlighted -> {
                viewModel.highlightedProducts.addAll(value.products)
                viewModel.products.update { oldProducts ->
                    oldProducts.map {
                        when {
                            value.products.map { it.id }.contains(it.internalId) -> it.copy(portalHighlighted = false)
                            else -> it
                        }
                    }
                }
            }
            is HighlightProductEvent.Reset -> {
                // Clearing first makes Reset a replacement rather than a merge, so entries missing
                // from highlightProducts are dropped.
                viewModel.highlightedProducts.clear()
                viewModel.highlightedProducts.addAll(value.highlightProducts)
            }
            is HighlightProductEvent.SingleProduct.UnHighlighted -> viewModel.highlightedProducts.remove(value.product)
            is HighlightProductEvent.MultipleProduct.UnHighlighted -> viewModel.highlightedProducts.removeAll(value.products)
        }
    }
}
