package com.zendevia.player.common.valsara

/** What the player pages tell the story block: full screen on/off, a user's play, a break of its manual appearance handling. */
interface ValsaRaCommander {
    fun onValsaRaFullScreenChanged(isFullscreen: Boolean)

    fun onUserPlayVideo()

    fun onHandleAppearanceManuallyStateBreak()
}

/** The livestreams a story block's viewer has entered. */
interface ValsaRaEnteredLivestreamController {
    fun isEntered(id: String): Boolean

    fun onLivestreamEntered(id: String)

    fun onLivestreamExited(id: String)
}
