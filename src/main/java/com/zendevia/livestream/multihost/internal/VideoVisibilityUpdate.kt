/*
 * Switches a streamer tile between video and placeholder. A visible value of 0 hides the video and
 * shows the initial and name; a value of 1 does the reverse.
 */
package com.zendevia.livestream.multihost.internal

import android.view.View

internal class VideoVisibilityUpdate(
    private val visible: Int,
    private val player: MultihostLivestreamPlayer,
    private val uid: Int
) : MultihostJob {
    override suspend fun invoke() {
        // Any other value, or a uid with no tile in bindings, leaves every view as it is.
        when (visible) {
            0 -> {
                player.uiProvider.bindings[uid]?.let { binding ->
                    binding.userVideo.visibility = View.GONE
                    binding.userInitial.visibility = View.VISIBLE
                    binding.userUsername.visibility = View.VISIBLE
                }
            }
            1 -> {
                player.uiProvider.bindings[uid]?.let { binding ->
                    binding.userVideo.visibility = View.VISIBLE
                    binding.userInitial.visibility = View.GONE
                    binding.userUsername.visibility = View.GONE
                }
            }
        }
    }
}
