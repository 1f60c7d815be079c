/*
 * Fills a streamer tile's placeholder with the uppercased first letter of the username, a tint
 * color chosen from the username, and the full name.
 */
package com.zendevia.livestream.multihost.internal

import androidx.core.content.ContextCompat
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.livestream.multihost.databinding.FwMultihostUserViewBinding
import kotlin.math.abs

internal object UserViewBinder {
    fun bindUser(binding: FwMultihostUserViewBinding, streamer: LivestreamStreamer) {
        // The name is uppercased before taking its first character; an empty username shows a
        // single space.
        binding.userInitial.text = streamer.username
            .uppercase()
            .firstOrNull()
            ?.toString()
            ?: " "
        // The same name always maps to the same color; for example, a hash of -7 gives abs 7, and
        // 7 % 6 = 1, so the second color is used.
        binding.userInitial.backgroundTintList = ContextCompat.getColorStateList(
            binding.root.context,
            StreamGridManager.INITIAL_COLORS[abs(streamer.username.hashCode()) % StreamGridManager.INITIAL_COLORS.size]
        )
        binding.userUsername.text = streamer.username
    }
}
