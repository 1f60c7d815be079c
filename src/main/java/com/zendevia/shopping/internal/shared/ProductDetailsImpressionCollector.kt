/*
 * Emits a product details impression at most once per product id when the details screen is in one
 * of the listed stages, tracking seen ids in the view model.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.toProductPayload

/**
 * Fires [ShoppingEvent.ProductDetailsImpression] for a product that is not yet
 * in [ShoppingViewModel.visitedProductIds].
 */
internal class ProductDetailsImpressionCollector(
    private val viewModel: ShoppingViewModel,
) : suspend (ScreenState, Int) -> Unit {

    override suspend fun invoke(event: ScreenState, stage: Int) {
        // Stages in which the details screen counts as shown
        val stageOk = stage == 3 ||
            stage == 6 ||
            stage == 4
        if (event.screen == Screen.PRODUCT_DETAILS && stageOk) {
            val currentProductId = viewModel.productStateFlow.value?.currentProduct?.internalId
            // A null id never gets recorded, so such a product emits on every qualifying call.
            if (currentProductId == null || currentProductId !in viewModel.visitedProductIds) {
                viewModel.productStateFlow.value?.let {
                    viewModel.emitEvent(ShoppingEvent.ProductDetailsImpression(it.toProductPayload()))
                }
                // Recording the id blocks repeat impressions for the same product.
                currentProductId?.let { viewModel.visitedProductIds.add(it) }
            }
        }
    }
}
