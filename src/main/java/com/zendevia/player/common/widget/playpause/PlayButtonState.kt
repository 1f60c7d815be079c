/*
 * Turns the play button's playback, visibility, freeze and talkback flags into the visibility,
 * alpha and resources a view renders. toPlayUiState is the single conversion. It uses isPlaying to
 * choose between the pause and play variants of the description, drawable and tint. When the
 * matching WidgetImage, or its drawable or tint, is null, it falls back to the module's default
 * drawable or to white.
 */
package com.zendevia.player.common.widget.playpause

import android.graphics.Color.WHITE
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.zendevia.common.widget.WidgetImage
import com.zendevia.player.common.R

internal data class PlayButtonState(
    val isPlayButtonVisible: Boolean,
    val isPlaying: Boolean,
    val isFrozen: Boolean,
    val isTalkbackOn: Boolean
) {

    private val buttonContentDescription: Int
        get() = if (isPlaying) {
            R.string.fw_player_common__talkback_playback_pause_btn_v2
        } else {
            R.string.fw_player_common__talkback_playback_play_btn_v2
        }

    @DrawableRes
    private fun getButtonDrawable(playIcon: WidgetImage?, pauseIcon: WidgetImage?): Int =
        if (isPlaying) {
            pauseIcon?.drawableRes ?: R.drawable.fw_player_common__button_pause
        } else {
            playIcon?.drawableRes ?: R.drawable.fw_player_common__button_play
        }

    @ColorInt
    private fun getButtonTintColor(playIcon: WidgetImage?, pauseIcon: WidgetImage?): Int =
        if (isPlaying) pauseIcon?.tintColor ?: WHITE else playIcon?.tintColor ?: WHITE

    fun toPlayUiState(playIcon: WidgetImage?, pauseIcon: WidgetImage?): PlayButtonUiState = PlayButtonUiState(
        isButtonVisible = !isPlaying || isTalkbackOn,
        isWidgetVisible = (isPlayButtonVisible && !isFrozen) || (isTalkbackOn && !isFrozen),
        buttonAlpha = if (isTalkbackOn) ALPHA_ON_TALKBACK else ALPHA_ON_DEFAULT,
        contentDescriptionResource = buttonContentDescription,
        buttonDrawable = getButtonDrawable(playIcon, pauseIcon),
        buttonTint = getButtonTintColor(playIcon, pauseIcon)
    )

    companion object {
        private const val ALPHA_ON_DEFAULT = 1F
        private const val ALPHA_ON_TALKBACK = 0.5F
    }
}

/** What the play button view renders. */
data class PlayButtonUiState(
    val isButtonVisible: Boolean,
    val isWidgetVisible: Boolean,
    val buttonAlpha: Float,
    val contentDescriptionResource: Int,
    @DrawableRes val buttonDrawable: Int,
    @ColorInt val buttonTint: Int,
)
