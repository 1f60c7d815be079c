package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import com.zendevia.common.product.Product

/** A highlighted product's card (V1): its image; a tap runs [onClick]. */
internal data class HighlightedItem(
    val id: String,
    val url: String?,
    val onClick: () -> Unit,
)

/** A highlighted product's card (V2): image, name, price labels, sold-out state and the product itself. */
internal data class HighlightedItemV2(
    val id: String,
    val url: String?,
    val name: String?,
    val price: String?,
    val originalPrice: String?,
    val discount: String?,
    val isAvailable: Boolean,
    val hidePrice: Boolean,
    val product: Product,
)

/** One-off requests of the highlighted products view. */
internal sealed interface UiAction {
    data class OnProductClicked(val product: Product) : UiAction
}
