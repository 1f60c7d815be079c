/*
 * Sets the layout manager's talkback mode only when the requested value agrees with the device's
 * talkback setting.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.common.isTalkbackEnabled

private suspend fun updateTalkbackMode(isEnabled: Boolean, fragment: ReplayFragmentV2) {
    if (isEnabled && fragment.requireContext().isTalkbackEnabled()) {
        fragment.previousNextVideoLayoutManager.setTalkbackMode(true)
    } else if (!isEnabled && !fragment.requireContext().isTalkbackEnabled()) {
        fragment.previousNextVideoLayoutManager.setTalkbackMode(false)
    }
}
