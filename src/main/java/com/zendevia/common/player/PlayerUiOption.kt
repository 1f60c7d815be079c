/*
 * Groups the host's icon choices for the player's details, close, picture-in-picture, mute and
 * playback buttons. Each option class has a private constructor and a nested builder whose setters
 * store a value and return the builder, so build() is the only way in. Any icon left unset stays
 * null. PlayerUiOption's own builder starts each of its five parts from an empty build of that
 * part's builder. It therefore never hands out a null part, and a host sets only the parts it
 * changes.
 */
package com.zendevia.common.player

import com.zendevia.common.widget.WidgetImage

/** Host-chosen icons of the player's buttons (null: the bundled icon). */
class PlayerUiOption private constructor(
    val videoDetailsOption: VideoDetailsOption,
    val closeButtonOption: CloseButtonOption,
    val pipButtonOption: PipButtonOption,
    val muteButtonOption: MuteButtonOption,
    val playbackButtonOption: PlaybackButtonOption,
) {
    class Builder {
        private var videoDetailsOption = VideoDetailsOption.Builder().build()
        private var closeButtonOption = CloseButtonOption.Builder().build()
        private var pipButtonOption = PipButtonOption.Builder().build()
        private var muteButtonOption = MuteButtonOption.Builder().build()
        private var playbackButtonOption = PlaybackButtonOption.Builder().build()

        fun videoDetailsOption(option: VideoDetailsOption) = apply { videoDetailsOption = option }
        fun closeButtonOption(option: CloseButtonOption) = apply { closeButtonOption = option }
        fun pipButtonOption(option: PipButtonOption) = apply { pipButtonOption = option }
        fun muteButtonOption(option: MuteButtonOption) = apply { muteButtonOption = option }
        fun playbackButtonOption(option: PlaybackButtonOption) = apply { playbackButtonOption = option }
        /**
         * Each call makes a new PlayerUiOption from the current parts. Changing the builder
         * afterwards does not touch an option already built.
         */
        fun build() = PlayerUiOption(videoDetailsOption, closeButtonOption, pipButtonOption, muteButtonOption, playbackButtonOption)
    }
}

/**
 * showCaption stays null when unset, so the player can tell a host's explicit false from no
 * choice.
 */
class VideoDetailsOption private constructor(val buttonIcon: WidgetImage?, val showCaption: Boolean?) {
    class Builder {
        private var buttonIcon: WidgetImage? = null
        private var showCaption: Boolean? = null
        /**
         * Accepts null, so a host can clear an icon it set before; showCaption takes only a
         * non-null Boolean.
         */
        fun buttonIcon(icon: WidgetImage?) = apply { buttonIcon = icon }
        fun showCaption(show: Boolean) = apply { showCaption = show }
        fun build() = VideoDetailsOption(buttonIcon, showCaption)
    }
}

class CloseButtonOption private constructor(val icon: WidgetImage?) {
    class Builder {
        private var icon: WidgetImage? = null
        fun icon(icon: WidgetImage?) = apply { this.icon = icon }
        fun build() = CloseButtonOption(icon)
    }
}

class PipButtonOption private constructor(val icon: WidgetImage?) {
    class Builder {
        private var icon: WidgetImage? = null
        fun icon(icon: WidgetImage?) = apply { this.icon = icon }
        fun build() = PipButtonOption(icon)
    }
}

/**
 * The two icons are stored apart, so a host may set one state's icon and leave the other null.
 */
class MuteButtonOption private constructor(val muteIcon: WidgetImage?, val unmuteIcon: WidgetImage?) {
    class Builder {
        private var muteIcon: WidgetImage? = null
        private var unmuteIcon: WidgetImage? = null
        fun muteIcon(icon: WidgetImage?) = apply { muteIcon = icon }
        fun unmuteIcon(icon: WidgetImage?) = apply { unmuteIcon = icon }
        fun build() = MuteButtonOption(muteIcon, unmuteIcon)
    }
}

class PlaybackButtonOption private constructor(val playIcon: WidgetImage?, val pauseIcon: WidgetImage?) {
    class Builder {
        private var playIcon: WidgetImage? = null
        private var pauseIcon: WidgetImage? = null
        fun playIcon(icon: WidgetImage?) = apply { playIcon = icon }
        fun pauseIcon(icon: WidgetImage?) = apply { pauseIcon = icon }
        fun build() = PlaybackButtonOption(playIcon, pauseIcon)
    }
}
