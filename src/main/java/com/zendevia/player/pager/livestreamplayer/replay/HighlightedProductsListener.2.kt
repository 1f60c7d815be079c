package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayV2Binding

/**
 * Passes the whole list on unchanged; an empty list is forwarded too.
 */
private class HighlightedProductsListener(
    private val binding: FwLivestreamPlayerFragmentReplayV2Binding,
) : (List<String>) -> Unit {

    override fun invoke(it: List<String>) {
        binding.shoppingOverlay.highlightProduct(it)
    }
}
