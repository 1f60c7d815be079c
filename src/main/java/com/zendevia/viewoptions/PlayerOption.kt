/*
 * Collects player settings through a chained Builder and turns them into a PlayerOption, whose
 * properties are all nullable so that null stands for a setting left unset. The Builder keeps one
 * private field per property, and every setter writes its field and returns the same Builder.
 * build then copies the current values into a new PlayerOption. The companion object holds default
 * values for settings, but build does not read them, so the object it returns keeps null wherever
 * no setter supplied a value.
 */
package com.zendevia.viewoptions

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.PlayerMode
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.common.player.PlayerUiOption

/**
 * The constructor is private, so code outside this class can only get an instance through
 * Builder.build. Every default argument is null. Every property is a val except
 * sdkHandleCtaButtonClick and logoConfig, which can still be reassigned after construction.
 */
class PlayerOption private constructor(
    val playerMode: PlayerMode? = null,
    val showFireworkLogo: Boolean? = null,
    val showShareButton: Boolean? = null,
    val showMuteButton: Boolean? = null,
    val showPlayPauseButtonInReplay: Boolean? = null,
    val showPlayPauseButtonInVideo: Boolean? = null,
    val autoPlayOnComplete: Boolean? = null,
    val autoplay: Boolean? = null,
    val enablePipMode: Boolean? = null,
    val shareBaseUrl: String? = null,
    val shareUrlCustomCallBack: (suspend (String, VideoInfo) -> String)? = null,
    var sdkHandleCtaButtonClick: Boolean? = null,
    var logoConfig: LogoConfig? = null,
    val playerUiOption: PlayerUiOption? = null,
    val livestreamCountDownOption: LivestreamCountDownOption? = null,
    val actionButtonOption: ActionButtonOption? = null,
    val showSubtitle: Boolean? = null,
    val showCaption: Boolean? = null,
    val showMoreButton: Boolean? = null,
    val reverseAudioControls: Boolean? = null,
    val subtitleBackgroundColor: Int? = null,
    val subtitleTextColor: Int? = null,
    val enableRotateOrientation: Boolean? = null,
    val tapToEnterLiveStreamHidden: Boolean? = null,
    val enableImmersiveMode: Boolean? = null
) {

    /**
     * Each setter overwrites one field, so the last call for a field wins, and passing null clears
     * a value set earlier.
     */
    @Suppress("unused")
    class Builder {
        /**
         * Each field starts null and stays null until its setter is called with a non-null value;
         * it maps to the PlayerOption property of the same name.
         */
        private var playerMode: PlayerMode? = null
        private var showFireworkLogo: Boolean? = null
        private var showShareButton: Boolean? = null
        private var showMuteButton: Boolean? = null
        private var showPlayPauseButtonInReplay: Boolean? = null
        private var showPlayPauseButtonInVideo: Boolean? = null
        private var autoPlayOnComplete: Boolean? = null
        private var autoplay: Boolean? = null
        private var enablePipMode: Boolean? = null
        private var shareBaseUrl: String? = null
        /**
         * This is a suspend function type, so whoever invokes the stored callback must do so from
         * a coroutine or another suspend function.
         */
        private var shareUrlCustomCallBack: (suspend (String, VideoInfo) -> String)? = null
        private var sdkHandleCtaButtonClick: Boolean? = null
        private var logoConfig: LogoConfig? = null
        private var playerUiOption: PlayerUiOption? = null
        private var livestreamCountDownOption: LivestreamCountDownOption? = null
        private var actionButtonOption: ActionButtonOption? = null
        private var showSubtitle: Boolean? = null
        private var showCaption: Boolean? = null
        private var showMoreButton: Boolean? = null
        private var reverseAudioControls: Boolean? = null
        private var subtitleBackgroundColor: Int? = null
        private var subtitleTextColor: Int? = null
        private var enableRotateOrientation: Boolean? = null
        /**
         * This field is written by hideTapToEnterLiveStream, the one setter whose name differs
         * from the field it writes.
         */
        private var tapToEnterLiveStreamHidden: Boolean? = null
        private var enableImmersiveMode: Boolean? = null

        /**
         * Can be called any number of times; each call returns a new PlayerOption holding the
         * Builder's current values, and the Builder stays usable afterward. Object and lambda
         * values are passed as references, so two results built from one Builder share the same
         * LogoConfig, PlayerUiOption and callback instances.
         */
        fun build(): PlayerOption {
            return PlayerOption(
                playerMode = playerMode,
                showFireworkLogo = showFireworkLogo,
                showShareButton = showShareButton,
                showMuteButton = showMuteButton,
                showPlayPauseButtonInReplay = showPlayPauseButtonInReplay,
                showPlayPauseButtonInVideo = showPlayPauseButtonInVideo,
                autoPlayOnComplete = autoPlayOnComplete,
                autoplay = autoplay,
                enablePipMode = enablePipMode,
                shareBaseUrl = shareBaseUrl,
                shareUrlCustomCallBack = shareUrlCustomCallBack,
                sdkHandleCtaButtonClick = sdkHandleCtaButtonClick,
                logoConfig = logoConfig,
                playerUiOption = playerUiOption,
                livestreamCountDownOption = livestreamCountDownOption,
                actionButtonOption = actionButtonOption,
                showSubtitle = showSubtitle,
                showCaption = showCaption,
                showMoreButton = showMoreButton,
                reverseAudioControls = reverseAudioControls,
                subtitleBackgroundColor = subtitleBackgroundColor,
                subtitleTextColor = subtitleTextColor,
                enableRotateOrientation = enableRotateOrientation,
                tapToEnterLiveStreamHidden = tapToEnterLiveStreamHidden,
                enableImmersiveMode = enableImmersiveMode
            )
        }

        /**
         * Each setter wraps its assignment in apply, so it returns this Builder and calls can
         * chain, as in Builder().autoplay(true).enablePipMode(false).build().
         */
        fun playerMode(playerMode: PlayerMode?) = apply { this.playerMode = playerMode }

        fun showFireworkLogo(showFireworkLogo: Boolean?) =
            apply { this.showFireworkLogo = showFireworkLogo }

        fun showShareButton(showShareButton: Boolean?) =
            apply { this.showShareButton = showShareButton }

        fun showMuteButton(showMuteButton: Boolean?) =
            apply { this.showMuteButton = showMuteButton }

        fun showPlayPauseButtonInReplay(showPlayPauseButtonInReplay: Boolean?) =
            apply { this.showPlayPauseButtonInReplay = showPlayPauseButtonInReplay }

        fun showPlayPauseButtonInVideo(showPlayPauseButtonInVideo: Boolean?) =
            apply { this.showPlayPauseButtonInVideo = showPlayPauseButtonInVideo }

        fun autoPlayOnComplete(autoPlayOnComplete: Boolean?) =
            apply { this.autoPlayOnComplete = autoPlayOnComplete }

        fun autoplay(autoplay: Boolean?) =
            apply { this.autoplay = autoplay }

        fun enablePipMode(enablePipMode: Boolean?) =
            apply { this.enablePipMode = enablePipMode }

        fun enableImmersiveMode(enableImmersiveMode: Boolean?) =
            apply { this.enableImmersiveMode = enableImmersiveMode }

        fun shareBaseUrl(shareBaseUrl: String?) =
            apply { this.shareBaseUrl = shareBaseUrl }

        fun shareUrlCustomCallBack(shareUrlCustomCallBack: (suspend (String, VideoInfo) -> String)?) =
            apply { this.shareUrlCustomCallBack = shareUrlCustomCallBack }

        fun sdkHandleCtaButtonClick(sdkHandleCtaButtonClick: Boolean?) =
            apply { this.sdkHandleCtaButtonClick = sdkHandleCtaButtonClick }

        fun logoConfig(logoConfig: LogoConfig?) =
            apply { this.logoConfig = logoConfig }

        fun playerUiOption(playerUiOption: PlayerUiOption?) =
            apply { this.playerUiOption = playerUiOption }

        fun livestreamCountDownOption(livestreamCountDownOption: LivestreamCountDownOption?) =
            apply { this.livestreamCountDownOption = livestreamCountDownOption }

        fun actionButtonOption(actionButtonOption: ActionButtonOption?) =
            apply { this.actionButtonOption = actionButtonOption }

        fun showSubtitle(showSubtitle: Boolean?) =
            apply { this.showSubtitle = showSubtitle }

        fun showCaption(showCaption: Boolean?) =
            apply { this.showCaption = showCaption }

        fun showMoreButton(showMoreButton: Boolean?) =
            apply { this.showMoreButton = showMoreButton }

        fun reverseAudioControls(reverseAudioControls: Boolean?) =
            apply { this.reverseAudioControls = reverseAudioControls }

        fun subtitleBackgroundColor(subtitleBackgroundColor: Int?) =
            apply { this.subtitleBackgroundColor = subtitleBackgroundColor }

        fun subtitleTextColor(subtitleTextColor: Int?) =
            apply { this.subtitleTextColor = subtitleTextColor }

        fun enableRotateOrientation(enableRotateOrientation: Boolean?) =
            apply { this.enableRotateOrientation = enableRotateOrientation }

        /**
         * Writes tapToEnterLiveStreamHidden, so passing true stores true there, and passing null
         * returns it to unset.
         */
        fun hideTapToEnterLiveStream(isHidden: Boolean?) =
            apply { this.tapToEnterLiveStreamHidden = isHidden }
    }

    /**
     * Plain Boolean, Int and String defaults use const val, while the object and lambda defaults
     * must be ordinary vals because const accepts only primitives and String.
     */
    companion object {
        val DEFAULT_PLAYER_MODE = PlayerMode.FULL_BLEED_MODE
        val DEFAULT_LOGO_CONFIG = LogoConfig.NoLogo
        /**
         * This and the next default are built once, when the companion object is initialized, so
         * every reader shares the same instance instead of getting a fresh one per use.
         */
        val DEFAULT_PLAYER_UI_OPTION = PlayerUiOption.Builder().build()
        val DEFAULT_LIVESTREAM_COUNT_DOWN_OPTION = LivestreamCountDownOption.Builder().build()

        // Returns the share URL unchanged
        val DEFAULT_CUSTOM_SHARE_URL_CALLBACK: suspend (String, VideoInfo) -> String =
            { videoShareUrl, _ -> videoShareUrl }
        const val DEFAULT_AUTOPLAY = false
        const val DEFAULT_AUTO_PLAY_ON_COMPLETE = true
        const val DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_REPLAY = true
        const val DEFAULT_SHOW_PLAY_PAUSE_BUTTON_IN_VIDEO = true
        const val DEFAULT_SHOW_MUTE_BUTTON = true
        const val DEFAULT_SHOW_SHARE_BUTTON = true
        const val DEFAULT_SHARE_BASE_URL = ""
        const val DEFAULT_ENABLE_PIP_MODE = false
        const val DEFAULT_ENABLE_IMMERSIVE_MODE = false
        const val DEFAULT_SDK_HANDLE_CTA_BUTTON_CLICK = true
        const val DEFAULT_SHOW_FIREWORK_LOGO = true
        const val DEFAULT_PLAYER_SHOW_SUBTITLE = true
        const val DEFAULT_SHOW_CAPTION = true
        const val DEFAULT_SHOW_MORE_BUTTON = true
        const val DEFAULT_REVERSE_AUDIO_CONTROLS = false
        /**
         * Written directly as an Int literal, which is allowed because the value is below
         * Int.MAX_VALUE.
         */
        const val DEFAULT_SUBTITLE_BACKGROUND_COLOR: Int = 0x66121212
        /**
         * 0xFFFFFFFF is larger than Int.MAX_VALUE, so Kotlin types the literal as Long. toInt
         * keeps its low 32 bits and gives -1, and this stays a valid const val because the
         * conversion is a compile-time constant expression.
         */
        const val DEFAULT_SUBTITLE_TEXT_COLOR = 0xFFFFFFFF.toInt()
        const val DEFAULT_ENABLE_ROTATE_ORIENTATION = false
        const val DEFAULT_TAP_TO_ENTER_LIVESTREAM_HIDDEN = false
    }
}
