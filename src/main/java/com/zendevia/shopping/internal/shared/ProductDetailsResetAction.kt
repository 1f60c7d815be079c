package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.update

/**
 * Sets product details info into state, clears the screen stack
 * and opens the details screen without expanding the list.
 */
internal class ProductDetailsResetAction(
    private val viewModel: ShoppingViewModel,
    private val product: Product,
) : () -> Unit {

    override fun invoke() {
        viewModel.productState.update { viewModel.buildProductState(product) }

        // Cleared before navigating, so the details screen is pushed onto an empty stack.
        viewModel.screenStack.clear()
        viewModel.navigateTo(Screen.PRODUCT_DETAILS, expanded = false)
        viewModel.emitNavigationAction(NavigationAction.Reset)
    }
}
