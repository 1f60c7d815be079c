/*
 * Hosts a player inside the bound layout's ExoPlayer view and turns its callbacks into tracking
 * events. The init method must run first: it binds the DI scope, then attaches the Player (muted,
 * repeating one item, subtitles hidden) and sets the resize mode. Playback commands go to the
 * attached player and do nothing while none is set. The prepare method records the impression
 * events. Player events are mapped to tracking events in onPlayerEvent, and progress past the
 * threshold sends one engaged event per prepared item. All events share one playId.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.exoplayer2.ui.PlayerView
import com.zendevia.common.ResizeMode
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonAutoPlayerViewBinding
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.commander.PlayerPlaybackCommander
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.layout.VideoPlayerLayoutState
import com.zendevia.player.player.observable.PlayerErrorObservable
import java.util.UUID

/**
 * A muted, looping player view that reports playback, impression and engagement events.
 */
class AutoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FwPlayerView(context, attrs),
    PlayerPlaybackCommander,
    StateListener,
    ProgressListener,
    PlayerErrorObservable,
    ScopeComponent {

    companion object {
        /**
         * Progress must be strictly greater than this, so 3000 does not qualify and 3001 does.
         */
        private const val ENGAGED_EVENT_THRESHOLD_IN_MILLIS = 3000L
    }

    /**
     * Cleared in prepare and set once the engaged event is sent, so each prepared item reports
     * engagement at most once.
     */
    private var isEngagedEventSent = false
    private var playable: Playable? = null
    private val binding = FwPlayerCommonAutoPlayerViewBinding.inflate(
        LayoutInflater.from(context),
        this
    )
    override val scope: DiScope = EmptyScope()
    /**
     * Created once per view instance and reused across every prepare, so all items shown in this
     * view share the same id.
     */
    private val playId = UUID.randomUUID().toString()
    /**
     * Resolved on first access, not at construction, and throws IllegalStateException if the scope
     * provides no instance.
     */
    private val eventTracker: EventTracker by SynchronizedLazyImpl<EventTracker>({
        val key = createKey("", EventTracker::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${EventTracker::class.java}")
    }, null)
    private val playerOrchestrator: PlayerOrchestrator by SynchronizedLazyImpl<PlayerOrchestrator>({
        val key = createKey("", PlayerOrchestrator::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${PlayerOrchestrator::class.java}")
    }, null)
    /**
     * No-op until setupOnPlayStartListener replaces it.
     */
    private var onPlayerStartPlay: () -> Unit = {}

    override fun onPlayerLayoutStateReevaluated(playerLayoutState: VideoPlayerLayoutState) { }

    override fun onPlayerEvent(playerEvent: PlayerEvent) {
        super.onPlayerEvent(playerEvent)

        // Both a fresh start and a resume count as the start of play.
        if (playerEvent is PlayerEvent.OnStarted ||
            playerEvent is PlayerEvent.OnResumed) {
            onPlayerStartPlay.invoke()
        }

        // A null mapping means this player event has no tracking counterpart, so nothing is sent.
        val trackingEvent = playerEvent.toTrackingEvent(playId)
        trackingEvent?.let { eventTracker.track(it) }
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) { }

    override fun onProgressChanged(progress: Progress) {
        trackEngagedViewIfPossible(progress)
    }

    private fun trackEngagedViewIfPossible(progress: Progress) {
        // For example, current 2500 returns here, while 3200 goes on to the remaining checks.
        if (progress.current <= ENGAGED_EVENT_THRESHOLD_IN_MILLIS) return

        val playable = player?.currentPlayable ?: return
        if (isEngagedEventSent) return

        eventTracker.track(
            event = TrackingEvent.PlaybackEvent.OnUserEngagedWithIntractableVideo(
                playable = playable,
                playId = playId
            )
        )
        // The flag is set before notifying the orchestrator, so a progress callback arriving
        // during that call cannot send a second event.
        isEngagedEventSent = true
        playerOrchestrator.onPlayerEngagedEvent(playable)
    }

    /**
     * Listeners are registered before the player is stored, so callbacks are wired by the time
     * other methods can reach it.
     */
    private fun setPlayerInstance(player: Player) {
        player.addPlayerStateListener(this)
        player.addProgressListener(this)
        player.registerObserver(this)
        player.repeatMode = RepeatMode.ONE
        player.changeSubtitleVisibility(isEnabled = false)
        player.mute()
        this.player = player
    }

    override fun addErrorListener(errorListener: ErrorListener) {
        player?.addErrorListener(errorListener)
    }

    /**
     * Without a player, a zeroed Progress is returned instead of null.
     */
    override fun getCurrentProgress(): Progress = player?.getCurrentProgress() ?: Progress(0L, 0L, 0L)

    override val exoPlayerView: PlayerView get() = binding.videoPlayerView

    fun init(parentScopeId: String, player: Player, resizeMode: ResizeMode) {
        bindDi(parentScopeId)
        setPlayerInstance(player)
        setResizeMode(resizeMode)
    }

    /**
     * Reads the player attached to the ExoPlayer view, not this.player.
     */
    override fun isPlaying(): Boolean {
        return exoPlayerView.player?.isPlaying ?: false
    }

    override fun pause() {
        player?.pause()
    }

    override fun play() {
        player?.play()
    }

    override fun playPause() {
        player?.playPause()
    }

    override fun prepare(playable: Playable, playWhenReady: Boolean) {
        this.playable = playable
        // Impression tracking below runs even when no player is attached.
        isEngagedEventSent = false
        player?.prepare(playable, playWhenReady)
        eventTracker.track(TrackingEvent.VisitorEvent.OnVideoCreativeView(playable, playId))
        eventTracker.track(TrackingEvent.VisitorEvent.OnVideoImpression(playable, playId))
        playerOrchestrator.onPlayerVideoImpression(playable)
    }

    override fun release() {
        // The player is released before the DI scope is unbound.
        player?.release()
        unbindDi()
    }

    override fun resume() {
        player?.resume()
    }

    fun setResizeMode(resizeMode: ResizeMode) {
        // FIT maps to 0; every other mode maps to 4.
        exoPlayerView.resizeMode = when (resizeMode) {
            ResizeMode.FIT -> 0
            else -> 4
        }
    }

    fun setupOnPlayStartListener(l: () -> Unit) {
        this.onPlayerStartPlay = l
    }

    override fun stop() {
        player?.stop()
    }
}
