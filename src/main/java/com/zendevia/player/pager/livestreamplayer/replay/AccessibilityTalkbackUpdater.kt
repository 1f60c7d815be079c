package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.common.isTalkbackEnabled

internal class AccessibilityTalkbackUpdater(
    private val enabled: Boolean,
    private val fragment: ReplayFragment
) {
    /**
     * requireContext() throws IllegalStateException when the fragment is detached, so call this
     * only while attached.
     */
    fun update() {
        // Talkback mode only changes when the accessibility state agrees with the system setting.
        if(enabled && fragment.requireContext().isTalkbackEnabled()){
            fragment.previousNextVideoLayoutManager.setTalkbackMode(true)
        } else if(!enabled && !fragment.requireContext().isTalkbackEnabled()) {
            fragment.previousNextVideoLayoutManager.setTalkbackMode(false)
        }
    }
}
