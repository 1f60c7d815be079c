/*
 * Public product event types: highlight events in single, multi and reset forms, and disable
 * events in single and reset forms, each typed to ProductEntity.
 */
package com.zendevia.channelconn.product

import com.zendevia.channelconn.LivestreamEntity

sealed interface LivestreamProductHighlightEvent {
    sealed interface SingleEvent : LivestreamProductHighlightEvent {
        /**
         * Typed to ProductEntity, unlike the link events, which carry any LivestreamEntity.
         */
        val productEntity: LivestreamEntity.ProductEntity
        data class Highlighted(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent
        data class UnHighlighted(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent
    }
    /**
     * Unlike links, products have a multi-entity unhighlight as well as a multi highlight.
     */
    sealed interface MultiEvent : LivestreamProductHighlightEvent {
        val productEntities: List<LivestreamEntity.ProductEntity>
        data class Highlighted(override val productEntities: List<LivestreamEntity.ProductEntity>) : MultiEvent
        data class UnHighlighted(override val productEntities: List<LivestreamEntity.ProductEntity>) : MultiEvent
    }
    /** The products highlighted now: replaces the whole set. */
    data class ResetEvent(val highlightedProductEntities: List<LivestreamEntity.ProductEntity>) : LivestreamProductHighlightEvent
}

sealed interface LivestreamProductDisableEvent {
    /**
     * A change for one product, whereas ResetEvent replaces the whole disabled set.
     */
    sealed interface SingleEvent : LivestreamProductDisableEvent {
        val productEntity: LivestreamEntity.ProductEntity
        data class Disabled(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent
        data class Enabled(override val productEntity: LivestreamEntity.ProductEntity) : SingleEvent
    }
    /** The products disabled now: replaces the whole set. */
    data class ResetEvent(val disabledProductEntities: List<LivestreamEntity.ProductEntity>) : LivestreamProductDisableEvent
}
