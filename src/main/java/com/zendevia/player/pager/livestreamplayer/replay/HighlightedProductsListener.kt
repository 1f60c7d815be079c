/*
 * Serves as a plain function over lists of product ids. Each list is handed unchanged to the
 * shopping overlay in the replay binding for highlighting.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayBinding

internal class HighlightedProductsListener(private val binding: FwLivestreamPlayerFragmentReplayBinding) : (List<String>) -> Unit {
    override fun invoke(productIds: List<String>) {
        binding.shoppingOverlay.highlightProduct(productIds)
    }
}
