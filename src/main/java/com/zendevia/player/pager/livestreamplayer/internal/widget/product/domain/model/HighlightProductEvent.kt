/*
 * Models highlight changes for the product widget. Single and multiple events name the products
 * they change. A reset replaces the highlighted set as a whole.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model

import com.zendevia.common.livestream.LivestreamProduct

/** The host highlights or unhighlights products; a reset gives the whole highlighted set. */
internal sealed interface HighlightProductEvent {
    /**
     * Lets one branch read product without telling Highlighted from UnHighlighted.
     */
    sealed interface SingleProduct : HighlightProductEvent {
        val product: LivestreamProduct

        data class Highlighted(override val product: LivestreamProduct) : SingleProduct
        data class UnHighlighted(override val product: LivestreamProduct) : SingleProduct
    }

    /**
     * Lets one branch read products for either direction.
     */
    sealed interface MultipleProduct : HighlightProductEvent {
        val products: List<LivestreamProduct>

        data class Highlighted(override val products: List<LivestreamProduct>) : MultipleProduct
        data class UnHighlighted(override val products: List<LivestreamProduct>) : MultipleProduct
    }

    /**
     * The full set highlighted at that moment; an empty list means nothing is highlighted.
     */
    data class Reset(val highlightProducts: List<LivestreamProduct>) : HighlightProductEvent
}
