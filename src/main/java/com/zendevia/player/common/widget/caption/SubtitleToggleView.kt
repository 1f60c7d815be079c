/*
 * Shows a closed-caption toggle image whose icon and accessibility description always reflect
 * whether captions or subtitles are open. init binds DI to the view lifecycle and applies the
 * first state. onSubtitleChanged is then called on each later change.
 */
package com.zendevia.player.common.widget.caption

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.R

internal class SubtitleToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    AppCompatImageView(context, attrs),
    ViewScopeComponent {

    override val view: View = this
    /**
     * An empty scope is used, so DI bound to this view's lifecycle has no feature-specific
     * bindings.
     */
    override val scope: DiScope = EmptyScope()

    private fun setupUi(isCaptionOrSubtitleOpen: Boolean) {
        this.scaleType = ImageView.ScaleType.FIT_CENTER
        onSubtitleChanged(isCaptionOrSubtitleOpen)
    }

    fun init(isCaptionOrSubtitleOpen: Boolean) {
        bindDiToViewLifecycle()
        setupUi(isCaptionOrSubtitleOpen)
    }

    /**
     * Icon and description are switched together. When captions are open, the description names
     * the action that turns them off. When they are closed, the pair is reversed.
     */
    fun onSubtitleChanged(isCaptionOrSubtitleOpen: Boolean) {
        contentDescription =
            if (isCaptionOrSubtitleOpen) context.getString(R.string.fw_player_common__talkback_playback_turn_off_subtitle_btn)
            else context.getString(R.string.fw_player_common__talkback_playback_turn_on_subtitle_btn)
        setImageResource(
            if (isCaptionOrSubtitleOpen) R.drawable.fw_player_common__ic_cc_on
            else R.drawable.fw_player_common__ic_cc_off
        )
    }
}
