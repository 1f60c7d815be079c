package app.adconfig.json

/** The player's button icons, one IconSource a button (keys as ButtonsConfigParser reads them). */
data class ButtonsConfig(
    val videoDetailButton: IconSource? = null,
    val closeButton: IconSource? = null,
    val pipButton: IconSource? = null,
    val muteButton: IconSource? = null,
    val unmuteButton: IconSource? = null,
    val playButton: IconSource? = null,
    val pauseButton: IconSource? = null,
)
