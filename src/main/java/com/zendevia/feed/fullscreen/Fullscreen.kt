package com.zendevia.feed.fullscreen

/** Tells which livestream of the feed, if any, plays full screen. */
interface FullscreenStateHolder {
    fun isFullscreen(streamableId: String?): Boolean
}

interface FullscreenStateController {
    fun setFullscreen(streamableId: String?)
}
