/*
 * Holds everything one product row displays, as read by ProductViewHolder.bind. Being a data
 * class, its equality compares every field, including the onKeyMomentClicked lambda by reference.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.common.product.Product
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.ProductPriceLabel

internal data class ProductListItem(
    val productName: String,
    val productSubtitle: String?,
    val priceLabel: ProductPriceLabel,
    val iconUrl: String?,
    val product: Product,
    val hidePrice: Boolean,
    val theme: ShoppingTheme,
    val hasKeyMoment: Boolean,
    val onKeyMomentClicked: (() -> Unit)?,
    val hidden: Boolean,
    val isHighlighted: Boolean,
)
