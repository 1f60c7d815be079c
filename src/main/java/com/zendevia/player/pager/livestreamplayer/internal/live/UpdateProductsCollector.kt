/*
 * Replaces the view model's products with each incoming list, then asks the UI to hydrate shopping
 * with the updated list.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UpdateProductsCollector(private val viewModel: LiveViewModel) : FlowCollector<List<Product>> {

    override suspend fun emit(value: List<Product>) {
        // Replaces the whole list and recomputes isDisabledByHost from disabledEntityIds for every
        // product.
        viewModel.products.update { _ ->
            value.map {
                // The copy keeps the incoming fields, so changes made to the old list, such as
                // portalHighlighted cleared by highlight events, are not carried over.
                it.copy(
                    isDisabledByHost = viewModel.disabledEntityIds.contains(it.internalId),
                )
            }
        }
        viewModel.sendUiAction(LiveUiAction.RequestShoppingHydration(viewModel.products.value))
    }
}
