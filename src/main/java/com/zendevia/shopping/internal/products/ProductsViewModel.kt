/*
 * Holds the product list state. It exposes the shared view model's events as uiState and turns the
 * shared product state into a StateFlow of rows through ProductsFlow. It also remembers which
 * products were already reported.
 */
package com.zendevia.shopping.internal.products

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.player.PlayerVersion
import com.zendevia.common.product.Product
import com.zendevia.shopping.ShoppingViewOptions
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

internal class ProductsViewModel(
    internal val playerVersion: PlayerVersion,
    internal val sharedViewModel: ShoppingViewModel,
    internal val localeProvider: LocaleProvider,
    shoppingImpl: ShoppingImpl,
) : ViewModel() {

    /**
     * Read once when the view model is built, so later values of viewOptionsFlow are not picked
     * up.
     */
    internal val viewOptions: ShoppingViewOptions = shoppingImpl.viewOptionsFlow.value

    val uiState = sharedViewModel.events

    /**
     * Upstream runs only while at least one collector is subscribed. Until the first mapped state
     * arrives, collectors see an empty list.
     */
    val productsFlow: StateFlow<ProductsState> = ProductsFlow(sharedViewModel.productStateFlow, this)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ProductsState(emptyList()))

    // Products already reported in a list impression event.
    internal val trackedProducts = mutableSetOf<Product>()
}
