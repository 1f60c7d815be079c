package com.zendevia.player.common.autoplay

import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.valsara.ValsaRaObservable

/**
 * Tells whether the current playback of an embed started on its own: a story block counts as autoplay until the user
 * plays it; a feed's full-screen player is opened by the user; otherwise the feed's autoplay setting decides.
 */
class AutoPlayStatusObservable(
    private val embedInstanceId: String,
    private val autoPlayOnFeedView: Boolean,
    private val fullscreenStateHolder: FullscreenStateHolder,
    private val valsaRaObservable: ValsaRaObservable,
) {
    fun getAutoPlayStatus(): Boolean = when {
        valsaRaObservable.isValsaRa() -> !valsaRaObservable.isPlayedByUser()
        fullscreenStateHolder.isFullscreen(embedInstanceId) -> false
        else -> autoPlayOnFeedView
    }
}
