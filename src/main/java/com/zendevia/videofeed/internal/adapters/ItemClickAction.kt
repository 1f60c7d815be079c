/*
 * Click listener that passes its bound item and adapter position to the holder's onClicked.
 */
package com.zendevia.videofeed.internal.adapters

import android.view.View

internal class ItemClickAction(
    private val holder: FeedItemViewHolder,
    private val item: FeedItem,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.onClicked(item, position)
    }
}
