package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.zendevia.common.ResizeMode
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress
import com.zendevia.player.common.R
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState

/**
 * The video surface of the player pages: shows its [Player] with a thin progress line, and passes
 * the pages' playback commands on to it.
 */
class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FwPlayerView(context, attrs), ProgressListener, ScopeComponent {

    init {
        LayoutInflater.from(context).inflate(R.layout.fw_player_common__video_player_view, this, true)
    }

    override val scope: DiScope = EmptyScope()
    // The child, not this view: pages give the VideoPlayerView itself the id video_player_view as well.
    override val exoPlayerView: PlayerView = (0 until childCount).map(::getChildAt).filterIsInstance<PlayerView>().first()
    private val progressBar: ProgressBar = findViewById(R.id.progress)
    private var onPlaybackEnded: () -> Unit = {}

    /** Read as a property and set in both forms (repeatMode = / setRepeatMode). */
    var repeatMode: RepeatMode
        @JvmName("repeatMode") get() = player?.repeatMode ?: RepeatMode.NONE
        @JvmName("updateRepeatMode") set(value) {
            player?.repeatMode = value
        }

    fun init(scopeId: String, player: Player, resizeMode: ResizeMode) {
        bindDi(scopeId)
        this.player = player
        player.registerObserver(this)
        player.addProgressListener(this)
        setResizeMode(resizeMode)
    }

    fun setResizeMode(resizeMode: ResizeMode) {
        exoPlayerView.resizeMode = when (resizeMode) {
            ResizeMode.FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            else -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
    }

    fun setRepeatMode(mode: RepeatMode) {
        repeatMode = mode
    }

    fun setOnPlaybackEndedListener(listener: () -> Unit) {
        onPlaybackEnded = listener
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    fun prepare(playable: Playable, playWhenReady: Boolean) = player?.prepare(playable, playWhenReady)

    /** Prepares [playable] to start [skipsTo] seconds in (at its start when null), as a replay that skips its lead-in does. */
    fun prepare(playable: Playable, playWhenReady: Boolean, skipsTo: Int?) {
        prepare(playable, playWhenReady)
        skipsTo?.let(::seekToSecond)
    }

    fun play() = player?.play()

    fun pause() = player?.pause()

    fun resume() = player?.resume()

    fun playPause() = player?.playPause()

    fun stop() = player?.stop()

    fun seekTo(positionMs: Long) = player?.seekTo(positionMs)

    fun seekToSecond(second: Int) = player?.seekTo(second * MILLIS_IN_SECOND)

    fun isPlaying(): Boolean = player?.isPlaying() ?: false

    fun release() {
        player?.deregisterObserver(this)
        player?.release()
        unbindDi()
    }

    /**
     * A page that leaves the screen while another element is the newest visible one, or whose
     * activity is in the background, stops playing.
     */
    fun onVisibilityChanged(isVisible: Boolean, isResumed: Boolean, newestVisibleElement: Playable?) {
        val isNewest = newestVisibleElement != null && newestVisibleElement.id == player?.currentPlayable?.id
        if ((!isVisible && !isNewest) || !isResumed) pause()
    }

    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        super.onPlayerEvent(playerEvent)
        if (playerEvent is PlayerEvent.OnEnded) onPlaybackEnded()
    }

    override fun onProgressChanged(progress: Progress) {
        progressBar.max = progress.max.toInt()
        progressBar.progress = progress.current.toInt()
    }

    override fun onPlayerLayoutStateReevaluated(playerLayoutState: VideoPlayerLayoutState) = Unit

    private companion object {
        const val MILLIS_IN_SECOND = 1000L
    }
}
