/*
 * Suspends, passing each uiState value to a PdpStateCollector.
 */
package com.zendevia.shopping.internal.productdetails

internal suspend fun collectPdpState(viewModel: ProductDetailsFragment) {
    viewModel.viewModel.value.uiState.collect(
        PdpStateCollector(viewModel)
    )
}
