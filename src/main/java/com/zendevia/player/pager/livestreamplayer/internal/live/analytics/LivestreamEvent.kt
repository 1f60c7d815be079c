/*
 * Defines the closed set of livestream events the player reports: six singletons with no payload,
 * and one highlighted-product click that carries a business store id and a currency code.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.analytics

/**
 * Represents the livestream event
 */
sealed interface LivestreamEvent {
    object SendHeart : LivestreamEvent
    object SendChat : LivestreamEvent
    object OnUserEngagedWithLiveStream : LivestreamEvent
    object StartActiveWatch : LivestreamEvent
    object CountDownImpression : LivestreamEvent
    object CountDownAddToCalendarClicked : LivestreamEvent
    class ClickedHighlightedProduct(
        val businessStoreId: String,
        val currencyCode: String
    ) : LivestreamEvent
}
