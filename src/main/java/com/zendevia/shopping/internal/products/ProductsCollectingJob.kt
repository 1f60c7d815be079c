/*
 * Suspends while feeding each product state from the view model into the fragment's adapter.
 */
package com.zendevia.shopping.internal.products

internal suspend fun ProductsFragment.collectProducts() {
    viewModel.productsFlow.collect(ProductsStateCollector(this))
}
