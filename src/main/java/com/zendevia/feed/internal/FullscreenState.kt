package com.zendevia.feed.internal

import com.zendevia.feed.fullscreen.FullscreenStateController
import com.zendevia.feed.fullscreen.FullscreenStateHolder

/**
 * Class for controlling or monitoring if the element is fullscreen state
 * through the [FullscreenStateController] and [FullscreenStateHolder] interfaces.
 */
internal class FullscreenState: FullscreenStateHolder, FullscreenStateController {

    private var fullscreenStreamableId: String? = null

    /**
     * A null id is never fullscreen, even while nothing is fullscreen, because the null check runs
     * first.
     */
    override fun isFullscreen(streamableId: String?): Boolean {
        return fullscreenStreamableId != null && fullscreenStreamableId == streamableId
    }

    /**
     * Only one streamable id is held at a time; passing null clears fullscreen for all.
     */
    override fun setFullscreen(streamableId: String?) {
        fullscreenStreamableId = streamableId
    }
}
