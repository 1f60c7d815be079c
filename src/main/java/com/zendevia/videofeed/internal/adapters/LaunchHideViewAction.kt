/*
 * Action that starts a coroutine in the holder's scope to make the thumbnail invisible.
 */
package com.zendevia.videofeed.internal.adapters

import android.view.View
import kotlinx.coroutines.launch

internal class LaunchHideViewAction(
    private val holder: FeedItemViewHolder
) : () -> Unit {
    override fun invoke() {
        // Storing the Job lets the holder cancel a pending hide later.
        holder.job = holder.scope.launch {
            holder.thumbnail.visibility = View.INVISIBLE
        }
    }
}
