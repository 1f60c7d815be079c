/*
 * Turns each ShoppingState from upstream into a ProductsState of list rows and passes it to the
 * downstream collector. On every emission it reads the locale, the key moments, the player version
 * and the view options from the view model. Each row is then built from one visible product,
 * combined with its matching key moment and its highlight flag.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.common.player.PlayerVersion
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.getPriceLabels
import com.zendevia.shopping.internal.shared.ShoppingState
import kotlinx.coroutines.flow.FlowCollector

internal class ProductsFlowCollector(
    private val downstream: FlowCollector<ProductsState>,
    private val viewModel: ProductsViewModel,
) : FlowCollector<ShoppingState?> {
    override suspend fun emit(value: ShoppingState?) {
        val locale = viewModel.localeProvider.getLocale()
        // A null state gives an empty list. Only products whose hidden is exactly true are
        // dropped, so a null hidden value keeps the product.
        val products = (value?.productsList ?: emptyList()).filter { it.hidden != true }
        val productKeyMoments = viewModel.sharedViewModel.productKeyMoments
        val highlightedProductForOverlay = value?.highlightedProductIds ?: emptyList()
        // The V2 player always gets the LIGHT theme, whatever the configured view options say.
        val theme = if (viewModel.playerVersion == PlayerVersion.V2) {
            ShoppingTheme.LIGHT
        } else {
            viewModel.viewOptions.theme
        }

        downstream.emit(
            ProductsState(
                products.map { productItem ->
                    val productKeyMoment = productKeyMoments.firstOrNull {
                        it.product.id == productItem.id
                    }
                    ProductListItem(
                        productItem.name.orEmpty(),
                        productItem.subtitle,
                        productItem.getPriceLabels(locale),
                        productItem.image?.url,
                        productItem,
                        productItem.hidePrice,
                        theme = theme,
                        hasKeyMoment = productKeyMoment != null,
                        onKeyMomentClicked = productKeyMoment?.onClicked,
                        hidden = productItem.hidden == true,
                        isHighlighted = highlightedProductForOverlay.contains(productItem.internalId),
                    )
                },
            ),
        )
    }
}
