package com.zendevia.player.player.state

/**
 * Shared by the players of one SDK: remembers the content whose start was last reported, so a
 * video handed from one player to another (story block to full screen and back) is reported as
 * started once.
 */
class StartEventStateContainer {
    private var startedContentId: String? = null

    /** True the first time [contentId] starts after another content did. */
    @Synchronized
    fun onStarted(contentId: String): Boolean {
        if (startedContentId == contentId) return false
        startedContentId = contentId
        return true
    }

    /** Called when a content ends, so playing it again counts as a new start. */
    @Synchronized
    fun onEnded(contentId: String) {
        if (startedContentId == contentId) startedContentId = null
    }
}
