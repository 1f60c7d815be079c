/*
 * Publishes the fields of a single ViewOptions as separate dependency bindings, so consumers can
 * ask for one setting instead of the whole options object. Each binding is registered with
 * singleProvide and reads its value from the ViewOptions that provide<ViewOptions>() resolves, so
 * a ViewOptions must be available in the same scope before any of these bindings is requested.
 * Nullable settings get a fixed fallback here, which makes the defaults in this file the effective
 * defaults for consumers. Bindings that share a type, mostly Boolean, are told apart by string
 * qualifiers from ViewOptionsDiConstants; the rest are looked up by type alone.
 */
package com.zendevia.viewoptions

import com.zendevia.common.cta.CtaDelay
import com.zendevia.di.module.DiModule

/**
 * Qualifier keys for the bindings below. Lookups match on the string value, not on the constant's
 * name, and several values differ from their names. Editing a string therefore changes the key,
 * and two constants with equal strings would point at the same binding.
 */
internal object ViewOptionsDiConstants {
    const val IS_SMALL_SIZE_IN_COMPACT_QUALIFIER = "STORY_BLOCK_IS_SMALL_SIZE_IN_COMPACT_QUALIFIER"
    const val SHOW_SHARE_BUTTON_QUALIFIER = "SHARE_BUTTON_VISIBILITY_QUALIFIER"
    const val SHOW_MUTE_BUTTON_QUALIFIER = "MUTE_BUTTON_VISIBILITY_QUALIFIER"
    const val SHOW_FIREWORK_LOGO_QUALIFIER = "SHOW_FIREWORK_LOGO_QUALIFIER"
    const val ENABLE_PIP_MODE_QUALIFIER = "ENABLE_PIP_MODE_QUALIFIER"
    const val AUTO_PLAY_ON_COMPLETE_QUALIFIER = "AUTO_PLAY_ON_COMPLETE_QUALIFIER"
    const val SHOW_PLAY_PAUSE_BUTTON_QUALIFIER = "PLAY_PAUSE_BUTTON_VISIBILITY_QUALIFIER"
    const val MANUALLY_HANDLE_VALSARA_APPEARANCE = "MANUALLY_HANDLE_VALSARA_APPEARANCE_QUALIFIER"
    const val SHOW_PLAY_PAUSE_BUTTON_IN_VIDEO_QUALIFIER = "PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER"
    const val SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER = "SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER"
    const val PLAYER_ENABLE_ORIENTATION_QUALIFIER = "PLAYER_ENABLE_ORIENTATION_QUALIFIER"
    const val PLAYER_SHOW_SUBTITLE_QUALIFIER = "PLAYER_SHOW_SUBTITLE_QUALIFIER"
    const val PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER = "PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER"
    const val ALIAS_VIEW_OPTION = ""
    const val SHARE_BASE_URL_QUALIFIER = "SHARE_BASE_URL_QUALIFIER"
    const val SHARE_URL_CALLBACK = "SHARE_URL_CALLBACK"
    const val AUTO_PLAY_ON_FEEDVIDW = "AUTO_PLAY_ON_FEEDVIDW"
    const val CHAT_STYLE_QUALIFIER = "CHAT_STYLE_QUALIFIER"
    const val STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER = "STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER"
    const val STORY_BLOCK_ENABLE_AUTO_PAUSE_QUALIFIER = "STORY_BLOCK_ENABLE_AUTO_PAUSE_QUALIFIER"
    const val USED_ON_JETPACK_COMPOSE_QUALIFIER = "USED_ON_JETPACK_COMPOSE_QUALIFIER"
    const val STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER = "STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER"
    const val STORY_BLOCK_IMMERSIVE_PARAM = "STORY_BLOCK_IMMERSIVE_PARAM"
    const val PLAYER_SUBTITLE_BACKGROUND_COLOR_QUALIFIER = "PLAYER_SUBTITLE_BACKGROUND_COLOR_QUALIFIER"
    const val PLAYER_SUBTITLE_TEXT_COLOR_QUALIFIER = "PLAYER_SUBTITLE_TEXT_COLOR_QUALIFIER"
    const val PLAYER_SHOW_MORE_BUTTON = "PLAYER_SHOW_MORE_BUTTON"
    const val PLAYER_SHOW_CAPTION = "PLAYER_SHOW_CAPTION"
    const val PLAYER_HIDE_TAP_TO_ENTER_LIVESTREAM_QUALIFIER = "PLAYER_HIDE_TAP_TO_ENTER_LIVESTREAM_QUALIFIER"
    const val PLAYER_ENABLE_IMMERSIVE_MODE = "PLAYER_ENABLE_IMMERSIVE_MODE"
    const val CTA_DELAY_QUALIFIER = "CTA_DELAY_QUALIFIER"
    const val CTA_HIGHLIGHT_DELAY_QUALIFIER = "CTA_HIGHLIGHT_DELAY_QUALIFIER"
    const val CTA_STYLE_QUALIFIER = "CTA_STYLE_QUALIFIER"
}

/**
 * Module body run with DiModule as receiver. Every block calls provide<ViewOptions>() when it
 * runs, not when the module is declared.
 */
internal val viewOptionsScopedModule: DiModule.() -> Unit = {
    singleProvide {
        // Has no qualifier, so it is resolved only by the type that playerMode returns.
        provide<ViewOptions>().playerOption.playerMode
    }

    singleProvide {
        provide<ViewOptions>().adBadgeOption
    }

    singleProvide {
        provide<ViewOptions>().baseOption.feedResource
    }

    singleProvide(ViewOptionsDiConstants.ENABLE_PIP_MODE_QUALIFIER) {
        // Picture-in-picture stays off unless the option is explicitly true.
        provide<ViewOptions>().playerOption.enablePipMode ?: false
    }
    singleProvide(ViewOptionsDiConstants.SHOW_SHARE_BUTTON_QUALIFIER) {
        // An unset flag means the share button is shown.
        provide<ViewOptions>().playerOption.showShareButton ?: true
    }
    singleProvide(ViewOptionsDiConstants.SHOW_FIREWORK_LOGO_QUALIFIER) {
        provide<ViewOptions>().playerOption.showFireworkLogo ?: true
    }
    singleProvide(ViewOptionsDiConstants.AUTO_PLAY_ON_COMPLETE_QUALIFIER) {
        provide<ViewOptions>().playerOption.autoPlayOnComplete ?: true
    }
    singleProvide(ViewOptionsDiConstants.AUTO_PLAY_ON_FEEDVIDW) {
        // Feed autoplay is off unless set, under the qualifier spelled as the constant is.
        provide<ViewOptions>().playerOption.autoplay ?: false
    }
    singleProvide(ViewOptionsDiConstants.SHOW_MUTE_BUTTON_QUALIFIER) {
        provide<ViewOptions>().playerOption.showMuteButton ?: true
    }

    // Without story block autoplay the play/pause button is always shown
    singleProvide(ViewOptionsDiConstants.SHOW_PLAY_PAUSE_BUTTON_QUALIFIER) {
        // Comparing with != false treats a null enableAutoPlay as enabled, which matches the
        // default of true further down. Example: enableAutoPlay null and
        // showPlayPauseButtonInReplay false gives false. enableAutoPlay false gives true whatever
        // the replay flag holds.
        if (provide<ViewOptions>().valsaRaOption.enableAutoPlay != false)
            provide<ViewOptions>().playerOption.showPlayPauseButtonInReplay ?: true
        else true
    }

    singleProvide(ViewOptionsDiConstants.MANUALLY_HANDLE_VALSARA_APPEARANCE) {
        provide<ViewOptions>().valsaRaOption.handleAppearanceManually ?: false
    }

    singleProvide(ViewOptionsDiConstants.SHOW_PLAY_PAUSE_BUTTON_IN_VIDEO_QUALIFIER) {
        // Follows the same rule as the replay button, but reads showPlayPauseButtonInVideo.
        if (provide<ViewOptions>().valsaRaOption.enableAutoPlay != false)
            provide<ViewOptions>().playerOption.showPlayPauseButtonInVideo ?: true
        else true
    }

    singleProvide(ViewOptionsDiConstants.SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER) {
        // When unset, the SDK handles CTA button clicks.
        provide<ViewOptions>().playerOption.sdkHandleCtaButtonClick ?: true
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_SHOW_SUBTITLE_QUALIFIER) {
        provide<ViewOptions>().playerOption.showSubtitle ?: true
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER) {
        provide<ViewOptions>().playerOption.reverseAudioControls ?: false
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_ENABLE_ORIENTATION_QUALIFIER) {
        provide<ViewOptions>().playerOption.enableRotateOrientation ?: false
    }

    singleProvide {
        // Null config objects fall back to shared defaults held on PlayerOption, so consumers of
        // these type-keyed bindings receive a non-null value.
        provide<ViewOptions>().playerOption.logoConfig ?: PlayerOption.DEFAULT_LOGO_CONFIG
    }

    singleProvide {
        provide<ViewOptions>().playerOption.playerUiOption ?: PlayerOption.DEFAULT_PLAYER_UI_OPTION
    }

    singleProvide {
        provide<ViewOptions>().playerOption.livestreamCountDownOption
            ?: PlayerOption.DEFAULT_LIVESTREAM_COUNT_DOWN_OPTION
    }

    singleProvide {
        // The whole PlayerOption is also bound, so code can read fields that have no binding of
        // their own.
        provide<ViewOptions>().playerOption
    }

    singleProvide {
        provide<ViewOptions>().playerOption.playerMode ?: PlayerOption.DEFAULT_PLAYER_MODE
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_SHOW_CAPTION) {
        provide<ViewOptions>().playerOption.showCaption ?: true
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_SHOW_MORE_BUTTON) {
        provide<ViewOptions>().playerOption.showMoreButton ?: true
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_SUBTITLE_TEXT_COLOR_QUALIFIER) {
        // Colors are passed as Int values, with a fixed fallback when no color is set.
        provide<ViewOptions>().playerOption.subtitleTextColor
            ?: -1
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_SUBTITLE_BACKGROUND_COLOR_QUALIFIER) {
        // The background color fallback is a fixed Int literal, used when subtitleBackgroundColor
        // is null.
        provide<ViewOptions>().playerOption.subtitleBackgroundColor
            ?: 0x66121212
    }

    singleProvide(ViewOptionsDiConstants.SHARE_BASE_URL_QUALIFIER) {
        provide<ViewOptions>().playerOption.shareBaseUrl ?: ""
    }

    singleProvide(ViewOptionsDiConstants.SHARE_URL_CALLBACK) {
        // If no custom share-URL callback is supplied, the default callback from PlayerOption is
        // used.
        provide<ViewOptions>().playerOption.shareUrlCustomCallBack
            ?: PlayerOption.DEFAULT_CUSTOM_SHARE_URL_CALLBACK
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_HIDE_TAP_TO_ENTER_LIVESTREAM_QUALIFIER) {
        // The tap-to-enter livestream prompt is visible unless this is set true.
        provide<ViewOptions>().playerOption.tapToEnterLiveStreamHidden ?: false
    }

    singleProvide(ViewOptionsDiConstants.PLAYER_ENABLE_IMMERSIVE_MODE) {
        provide<ViewOptions>().playerOption.enableImmersiveMode ?: false
    }

    singleProvide(ViewOptionsDiConstants.CTA_DELAY_QUALIFIER) {
        // Example: a null ctaDelay yields CtaDelay(3f, DEFAULT_CTA_DELAY_UNIT_TYPE). The highlight
        // delay below uses the same unit type with 2f.
        provide<ViewOptions>().ctaOption.ctaDelay ?: CtaDelay(3f, CtaOption.DEFAULT_CTA_DELAY_UNIT_TYPE)
    }

    singleProvide(ViewOptionsDiConstants.CTA_STYLE_QUALIFIER) {
        // No fallback is applied, so this binding carries whatever ctaOption.ctaStyle holds, null
        // included if that type allows it.
        provide<ViewOptions>().ctaOption.ctaStyle
    }

    singleProvide(ViewOptionsDiConstants.CTA_HIGHLIGHT_DELAY_QUALIFIER) {
        provide<ViewOptions>().ctaOption.ctaHighlightDelay ?: CtaDelay(2f, CtaOption.DEFAULT_CTA_DELAY_UNIT_TYPE)
    }

    singleProvide {
        // Bound by type with no qualifier, falling back to CtaOption.DEFAULT_CTA_MODE.
        provide<ViewOptions>().ctaOption.ctaMode ?: CtaOption.DEFAULT_CTA_MODE
    }

    singleProvide(ViewOptionsDiConstants.CHAT_STYLE_QUALIFIER) {
        // Passed through unchanged, without a default.
        provide<ViewOptions>().chatOption.chatStyle
    }
    singleProvide {
        // The ad option is bound by type as it stands.
        provide<ViewOptions>().adOption
    }
    singleProvide(ViewOptionsDiConstants.STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER) {
        // The full-screen icon is shown unless disabled.
        provide<ViewOptions>().valsaRaOption.showFullScreenIcon ?: true
    }

    singleProvide(ViewOptionsDiConstants.STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER) {
        // Defaults to true. This agrees with the != false checks in the play/pause bindings, so an
        // unset value behaves as enabled everywhere.
        provide<ViewOptions>().valsaRaOption.enableAutoPlay ?: true
    }

    singleProvide(ViewOptionsDiConstants.STORY_BLOCK_ENABLE_AUTO_PAUSE_QUALIFIER) {
        // Auto-pause stays off unless set.
        provide<ViewOptions>().valsaRaOption.enableAutoPause ?: false
    }
    singleProvide(ViewOptionsDiConstants.USED_ON_JETPACK_COMPOSE_QUALIFIER) {
        // Defaults to false when the Compose flag is unset.
        provide<ViewOptions>().valsaRaOption.usedOnJetpackCompose ?: false
    }
    singleProvide(ViewOptionsDiConstants.IS_SMALL_SIZE_IN_COMPACT_QUALIFIER) {
        // Compact size is not small unless set true.
        provide<ViewOptions>().valsaRaOption.isSmallSizeInCompact ?: false
    }

    singleProvide(ViewOptionsDiConstants.STORY_BLOCK_IMMERSIVE_PARAM) {
        // A null immersiveParam falls back to ValsaRaOption.DEFAULT_IMMERSIVE_PARAM.
        provide<ViewOptions>().valsaRaOption.immersiveParam ?: ValsaRaOption.DEFAULT_IMMERSIVE_PARAM
    }
}
