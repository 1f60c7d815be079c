package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model

import com.zendevia.common.livestream.LivestreamProduct

/** The host marks products sold out (disabled) or available again; a reset gives the whole disabled set. */
internal sealed interface SoldOutProductEvent {
    sealed interface SingleProduct : SoldOutProductEvent {
        val product: LivestreamProduct

        data class Disabled(override val product: LivestreamProduct) : SingleProduct
        data class Enabled(override val product: LivestreamProduct) : SingleProduct
    }

    data class Reset(val disabledProducts: List<LivestreamProduct>) : SoldOutProductEvent
}
