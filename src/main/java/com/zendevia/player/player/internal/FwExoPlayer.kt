/*
 * Calls begin with prepare, which records the playable and clears the prepared flag and the
 * quartile count. While currentPlayable is null, every engine callback is dropped. Each state
 * report goes first to the state listeners as a PlayerState, then to the observers as a
 * PlayerEvent carrying the current progress. The progress tick is registered with the looper only
 * while the engine is playing, and release unregisters it before freeing the engine. Listener
 * lists are copied before each dispatch, so a callback may add or remove listeners while it runs.
 */
package com.zendevia.player.player.internal

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.video.VideoSize
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.internal.threading.ProgressUpdateLooper
import com.zendevia.player.player.state.StartEventStateContainer
import com.google.android.exoplayer2.Player as ExoPlayerApi

/**
 * [Player] on an ExoPlayer: turns the engine's callbacks into [PlayerState]s for the state
 * listeners and [PlayerEvent]s for the observers, and reports progress (with the quartile events)
 * on the shared looper's ticks while it plays. Used on the main thread.
 */
internal class FwExoPlayer(
    private val exoPlayer: ExoPlayer,
    private val autoPlayOnComplete: Boolean,
    private val startEventStateContainer: StartEventStateContainer,
    private val progressUpdateLooper: ProgressUpdateLooper,
) : Player, LightPlayer, ExoPlayerApi.Listener {

    /**
     * Each add method skips a listener already in its list, so a listener added twice is still
     * called once per dispatch.
     */
    private val stateListeners = mutableListOf<StateListener>()
    private val progressListeners = mutableListOf<ProgressListener>()
    private val errorListeners = mutableListOf<ErrorListener>()
    private val observers = mutableListOf<PlaybackEventObserver>()
    /**
     * Set by the first STATE_READY after prepare, so returning to ready after buffering does not
     * report Prepared again.
     */
    private var isPrepared = false
    /**
     * How many entries of QUARTILES were sent in this play-through, from 0 to 4. It is reset by
     * prepare, by a seek from the end and by a loop transition.
     */
    private var quartilesSent = 0
    /**
     * Held in one field so that register and unregister on the looper always receive the same
     * object.
     */
    private val onTick: () -> Unit = ::onProgressTick

    /**
     * Only prepare sets it. Until then, no state, event or progress is reported.
     */
    override var currentPlayable: Playable? = null
        private set

    override val currentPosition: Long get() = exoPlayer.currentPosition

    /** Without autoPlayOnComplete (the loop option) the engine repeats the video whatever the mode. */
    override var repeatMode: RepeatMode = RepeatMode.NONE
        set(value) {
            field = value
            // The engine loops unless autoPlayOnComplete is true and the mode is not ONE. With
            // autoPlayOnComplete true and NONE, the end arrives as STATE_ENDED and Ended is
            // reported. With autoPlayOnComplete false, the end becomes an automatic transition and
            // OnRepeat is sent instead.
            exoPlayer.repeatMode = if (value == RepeatMode.ONE || !autoPlayOnComplete) {
                ExoPlayerApi.REPEAT_MODE_ONE
            } else {
                ExoPlayerApi.REPEAT_MODE_OFF
            }
        }

    /**
     * A property initializer sets the backing field without running the setter, so this assignment
     * is what pushes the repeat mode to the engine.
     */
    init {
        repeatMode = RepeatMode.NONE
        exoPlayer.addListener(this)
    }

    /**
     * playWhenReady is set before prepare so that playback starts as soon as the engine is ready.
     */
    override fun prepare(playable: Playable, playWhenReady: Boolean) {
        currentPlayable = playable
        isPrepared = false
        quartilesSent = 0
        exoPlayer.setMediaItem(MediaItem.Builder().setMediaId(playable.id).setUri(playable.url).build())
        exoPlayer.playWhenReady = playWhenReady
        exoPlayer.prepare()
    }

    override fun play() {
        // From the end, play first seeks to the start, which also resets the quartile count, so
        // playback restarts instead of staying at the end.
        if (exoPlayer.playbackState == ExoPlayerApi.STATE_ENDED) seekTo(0)
        exoPlayer.play()
    }

    override fun pause() = exoPlayer.pause()

    override fun resume() = play()

    /**
     * A buffering player is not yet playing, so playPause calls play for it.
     */
    override fun playPause() = if (isPlaying()) pause() else play()

    override fun stop() = exoPlayer.stop()

    override fun release() {
        // The tick is removed first so that the looper no longer calls into the engine once it is
        // released.
        progressUpdateLooper.unregister(onTick)
        exoPlayer.removeListener(this)
        exoPlayer.release()
    }

    override fun isPlaying(): Boolean = exoPlayer.isPlaying

    /**
     * While the duration is unknown, the engine reports a negative value. It is raised to 0, and
     * onProgressTick skips the quartile marks when max is 0.
     */
    override fun getCurrentProgress(): Progress =
        Progress(exoPlayer.currentPosition, exoPlayer.bufferedPosition, exoPlayer.duration.coerceAtLeast(0L))

    override fun seekTo(positionMs: Long) {
        // A seek from the end starts a new play-through, as play() does.
        if (exoPlayer.playbackState == ExoPlayerApi.STATE_ENDED) quartilesSent = 0
        exoPlayer.seekTo(positionMs)
    }

    override fun mute() {
        // The volume is 0 or full, and playback goes on either way.
        exoPlayer.volume = 0f
    }

    override fun unmute() {
        exoPlayer.volume = 1f
    }

    override fun changeSubtitleVisibility(isEnabled: Boolean) {
        // Turns the text track type off or on. buildUpon keeps every other track selection setting
        // as it is.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !isEnabled)
            .build()
    }

    override fun addPlayerStateListener(listener: StateListener) {
        if (listener !in stateListeners) stateListeners += listener
    }

    override fun removePlayerStateListener(listener: StateListener) {
        stateListeners -= listener
    }

    override fun addProgressListener(listener: ProgressListener) {
        if (listener !in progressListeners) progressListeners += listener
    }

    override fun removeProgressListener(listener: ProgressListener) {
        progressListeners -= listener
    }

    override fun addErrorListener(errorListener: ErrorListener) {
        if (errorListener !in errorListeners) errorListeners += errorListener
    }

    override fun registerObserver(observer: PlaybackEventObserver) {
        if (observer !in observers) observers += observer
    }

    override fun deregisterObserver(observer: PlaybackEventObserver) {
        observers -= observer
    }

    /**
     * Any state not listed, such as STATE_IDLE, is reported as Idle.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            ExoPlayerApi.STATE_BUFFERING -> report(PlayerState.Buffering, PlayerEvent::OnBuffering)
            ExoPlayerApi.STATE_READY -> if (!isPrepared) {
                isPrepared = true
                report(PlayerState.Prepared, PlayerEvent::OnPrepared)
            }
            ExoPlayerApi.STATE_ENDED -> {
                // The container records the end for this id before the listeners hear Ended.
                currentPlayable?.let { startEventStateContainer.onEnded(it.id) }
                report(PlayerState.Ended, PlayerEvent::OnEnded)
            }
            else -> report(PlayerState.Idle, PlayerEvent::OnIdle)
        }
    }

    /**
     * The progress tick follows isPlaying. Whether playing is reported as Started or Resumed is
     * decided by the container's answer for this id.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val playable = currentPlayable ?: return
        if (isPlaying) {
            progressUpdateLooper.register(onTick)
            val event = if (startEventStateContainer.onStarted(playable.id)) PlayerEvent::OnStarted else PlayerEvent::OnResumed
            report(PlayerState.Playing, event)
        } else {
            progressUpdateLooper.unregister(onTick)
            // Only a stop while the engine is ready counts as a pause. Stops caused by buffering
            // or the end are reported by onPlaybackStateChanged instead.
            if (exoPlayer.playbackState == ExoPlayerApi.STATE_READY) {
                report(PlayerState.Paused(exoPlayer.currentPosition), PlayerEvent::OnPaused)
            }
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: ExoPlayerApi.PositionInfo,
        newPosition: ExoPlayerApi.PositionInfo,
        reason: Int,
    ) {
        val playable = currentPlayable ?: return
        // A loop back to the start is an automatic transition, which begins a new play-through, so
        // the quartile marks are resent. Seeks are reported as OnSeek, and any other reason is
        // ignored.
        when (reason) {
            ExoPlayerApi.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                quartilesSent = 0
                notifyObservers(PlayerEvent.OnRepeat(playable, currentProgress))
            }
            ExoPlayerApi.DISCONTINUITY_REASON_SEEK -> notifyObservers(PlayerEvent.OnSeek(playable, currentProgress))
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        currentPlayable?.let { notifyObservers(PlayerEvent.OnVideoSizeChanged(it, currentProgress)) }
    }

    override fun onPlayerError(error: PlaybackException) {
        val playable = currentPlayable ?: return
        // Playback stops on error, so ticks stop. Then state listeners, error listeners and
        // observers are told, in that order.
        progressUpdateLooper.unregister(onTick)
        stateListeners.toList().forEach { it.onPlayerEvent(PlayerState.Error(error), playable, this) }
        errorListeners.toList().forEach { it.onError(playable, error) }
        notifyObservers(PlayerEvent.OnError(playable, currentProgress, error))
    }

    private fun onProgressTick() {
        val playable = currentPlayable ?: return
        val progress = currentProgress
        progressListeners.toList().forEach { it.onProgressChanged(progress) }
        notifyObservers(PlayerEvent.OnPlaybackProgressChanged(playable, progress))
        // Progress still goes out with an unknown duration, but no quartile marks are sent until
        // max is positive.
        if (progress.max <= 0L) return
        // Each mark is passed once per play-through, in order; a seek past several sends each.
        while (quartilesSent < QUARTILES.size && progress.current * 100 >= progress.max * QUARTILES[quartilesSent]) {
            // For max 200000 and current 160000, the loop sends the 25, 50 and 75 marks (16000000
            // against 5000000, 10000000 and 15000000) and stops at 90 (18000000). Comparing
            // current times 100 with max times the percent avoids integer division.
            val event = when (quartilesSent) {
                0 -> PlayerEvent.OnProgress.OnFirstQuartile(playable, progress)
                1 -> PlayerEvent.OnProgress.OnSecondQuartile(playable, progress)
                2 -> PlayerEvent.OnProgress.OnThirdQuartile(playable, progress)
                else -> PlayerEvent.OnProgress.OnLast90PercentOfTheVideo(playable, progress)
            }
            quartilesSent++
            notifyObservers(event)
        }
    }

    /**
     * event is a PlayerEvent constructor taking the playable and progress, filled in here with the
     * current progress.
     */
    private fun report(state: PlayerState, event: (Playable, Progress) -> PlayerEvent) {
        val playable = currentPlayable ?: return
        stateListeners.toList().forEach { it.onPlayerEvent(state, playable, this) }
        notifyObservers(event(playable, currentProgress))
    }

    private fun notifyObservers(event: PlayerEvent) {
        observers.toList().forEach { it.onPlayerEvent(event) }
    }

    private companion object {
        /**
         * Marks in percent of the duration, in the order they are passed; the index of each mark
         * is its place in quartilesSent.
         */
        val QUARTILES = intArrayOf(25, 50, 75, 90)
    }
}
