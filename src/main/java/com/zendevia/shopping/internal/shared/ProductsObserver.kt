/*
 * Suspends while collecting the dismiss events flow, handing each value to a ProductsCollector
 * bound to the view model.
 */
package com.zendevia.shopping.internal.shared

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the [ShoppingViewModel.shoppingImpl] flow into a [ProductsCollector].
 */
internal class ProductsObserver(
    private val viewModel: ShoppingViewModel,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.shoppingImpl.dismissEventsFlow.collect(ProductsCollector(viewModel))
    }
}
