/*
 * Turns each product status list into a UI action. The first list this view model ever sees
 * prepares shopping, and every later one updates the shopping products.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.FlowCollector

internal class ProductStatusCollector(private val viewModel: LiveViewModel) : FlowCollector<List<Product>> {

    override suspend fun emit(value: List<Product>) {
        viewModel.sendUiAction(
            when {
                !viewModel.wasShoppingInit -> {
                    viewModel.wasShoppingInit = true
                    LiveUiAction.PrepareShopping(value)
                }
                else -> LiveUiAction.UpdateShoppingProducts(value)
            },
        )
    }
}
