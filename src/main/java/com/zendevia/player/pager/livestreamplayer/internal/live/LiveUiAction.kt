/*
 * Commands the live screen acts on: starting or stopping the player, shopping steps, subtitle
 * toggles, product highlights and entering the stream. Because the interface is sealed, a when
 * over it can be exhaustive. Variants without data are singleton objects, and the rest are data
 * classes compared by value.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.product.Product

/** One-off commands from LiveViewModel to the live screen. */
internal sealed interface LiveUiAction {
    data class StartLivestreamPlayer(val providerInfo: LivestreamProviderInfo, val startMuted: Boolean) : LiveUiAction
    object StopLivestreamPlayer : LiveUiAction
    data class PrepareShopping(val products: List<Product>) : LiveUiAction
    data class RequestShoppingHydration(val products: List<Product>) : LiveUiAction
    data class UpdateShoppingProducts(val products: List<Product>) : LiveUiAction
    object ShowShoppingOverlay : LiveUiAction
    data class ShowShoppingProductDetails(val product: Product) : LiveUiAction
    object SubtitleOpen : LiveUiAction
    object SubtitleClose : LiveUiAction
    data class HighlightProducts(val productIds: List<String>) : LiveUiAction
    object EnteredLivestream : LiveUiAction
}
