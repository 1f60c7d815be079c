package com.zendevia.player.common.widget.subtitle

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.zendevia.player.common.videoPlayer.VideoPlayerView

/**
 * Subtitles of a player page. The engine hands its text cues to the subtitle layer of the
 * page's [VideoPlayerView]; this view decides whether that layer shows and in which colours.
 */
class SubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var target: com.google.android.exoplayer2.ui.SubtitleView? = null

    fun init(videoPlayerView: VideoPlayerView, showSubtitle: Boolean = true) {
        target = videoPlayerView.exoPlayerView.subtitleView
        target?.visibility = if (showSubtitle) View.VISIBLE else View.GONE
    }

    fun setSubtitleColors(textColor: Int, backgroundColor: Int) {
        target?.setStyle(
            CaptionStyleCompat(
                textColor,
                backgroundColor,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_NONE,
                Color.TRANSPARENT,
                Typeface.DEFAULT,
            ),
        )
    }
}
