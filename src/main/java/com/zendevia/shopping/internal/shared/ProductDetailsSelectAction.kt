package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.update

/**
 * Sets product details info into state, expands list and opens details screen.
 */
internal class ProductDetailsSelectAction(
    private val viewModel: ShoppingViewModel,
    private val product: Product,
) : () -> Unit {

    override fun invoke() {
        val productState = viewModel.buildProductState(product)
        viewModel.productState.update { productState }

        // Unlike the reset action, the screen stack is kept and the bottom sheet expands.
        viewModel.navigateTo(Screen.PRODUCT_DETAILS, expanded = true)
        viewModel.emitNavigationAction(NavigationAction.Reset)
    }
}
