/*
 * Toggles talkback mode on the previous/next layout manager, and does nothing when that manager is
 * null.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.common.isTalkbackEnabled

internal fun LiveFragmentV2.applyTalkbackMode(isActive: Boolean) {
    if (isActive && requireContext().isTalkbackEnabled()) {
        previousNextVideoLayoutManager?.setTalkbackMode(true)
    } else if (!isActive && !requireContext().isTalkbackEnabled()) {
        previousNextVideoLayoutManager?.setTalkbackMode(false)
    }
}
