package com.zendevia.player.player.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.player.Player

/**
 * A view that shows a [Player]: the engine draws into [exoPlayerView] (attached by the player
 * factory) and the view follows the playback events of the players it observes.
 */
abstract class FwPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), PlaybackEventObserver {

    var player: Player? = null

    abstract val exoPlayerView: PlayerView

    abstract fun onPlayerLayoutStateReevaluated(playerLayoutState: VideoPlayerLayoutState)

    /** Keeps the screen on while the video plays. */
    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        when (playerEvent) {
            is PlayerEvent.OnStarted, is PlayerEvent.OnResumed -> keepScreenOn = true
            is PlayerEvent.OnPaused, is PlayerEvent.OnEnded, is PlayerEvent.OnError, is PlayerEvent.OnIdle ->
                keepScreenOn = false
            else -> Unit
        }
    }
}
