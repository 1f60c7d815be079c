package com.zendevia.shopping.view.productcards

import com.zendevia.common.product.Product

/** One card of the product strip under a video. */
internal interface ProductCardItem {
    val productId: String
    val onItemClick: (index: Int) -> Unit
}

/** A card drawn by the host's own view (ProductCardsOptions.Custom). */
internal data class ProductCardItemCustom(
    override val productId: String,
    val productCardDetails: Product,
    override val onItemClick: (index: Int) -> Unit,
) : ProductCardItem
