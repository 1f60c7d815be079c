/*
 * Suspends, passing each value from the view model's events flow to a ScrollToPositionCollector.
 */
package com.zendevia.shopping.internal.productdetails

internal suspend fun collectScrollEvents(viewModel: ProductDetailsFragment) {
    viewModel.viewModel.value.events.collect(
        ScrollToPositionCollector(viewModel)
    )
}
