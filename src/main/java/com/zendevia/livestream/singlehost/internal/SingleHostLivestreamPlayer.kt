/*
 * Plays one livestream from its playback URL through an Amazon IVS player view, and reports mute
 * and state changes to listeners it holds weakly. Calls must go initialize, then joinChannel, then
 * leaveChannel, with destroy releasing the player. The initialized and streaming flags gate each
 * step, so a call in the wrong order either returns WrongState or only logs. A mute request made
 * before streaming is kept in mutedPreference and applied on join. An inner player listener,
 * replaced on each join, turns IVS state changes into LivestreamState events and drops those that
 * arrive within 100 ms of a join.
 */
package com.zendevia.livestream.singlehost.internal

import android.content.Context
import android.net.Uri

import com.amazonaws.ivs.player.CustomPlayerView
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.ResizeMode
import com.zendevia.common.PlayerMode
import com.zendevia.livestream.LivestreamInitializationResult
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.livestream.LivestreamLeaveChannelResult
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamState
import com.zendevia.livestream.LivestreamStateListener
import com.zendevia.livestream.singlehost.internal.log.SingleHostLivestreamLogger
import com.zendevia.player.listeners.MuteListener

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

internal class SingleHostLivestreamPlayer(
    private val context: Context,
    private val livestreamId: String,
    private val playbackUrl: String,
    private val logger: SingleHostLivestreamLogger
) : LivestreamPlayer {

    /**
     * Listeners are held weakly, so registering one does not keep it alive. An entry whose
     * listener has been collected is skipped when listeners are notified.
     */
    private val muteListeners = mutableListOf<WeakReference<MuteListener>>()
    private val stateListeners = mutableListOf<WeakReference<LivestreamStateListener>>()

    // Numbers the player listeners in log messages
    private val sequenceNumber = AtomicLong(0L)

    private var playerView: CustomPlayerView? = null
    private var initializing: Boolean = false
    private var initialized: Boolean = false
    private var streaming: Boolean = false

    /**
     * Null means no pending request. True or false records a mute or unmute asked for before
     * streaming, which is applied on join and checked again when playback starts. Both destroy and
     * leaveChannel clear it.
     */
    private var mutedPreference: Boolean? = null

    /**
     * Holds the last state the inner listener accepted. It is used to drop repeated states and to
     * detect the READY to PLAYING start, and it is not reset on leave or destroy.
     */
    private var playerState: Player.State? = null

    /**
     * Set at the very start of every joinChannel call, even a rejected one. The inner listener
     * measures its 100 ms quiet window from this time.
     */
    private var lastEventTime: Long = 0L

    /**
     * The listener currently attached to the player, kept so the next join can remove it before
     * adding a new one.
     */
    private var playerListener: Player.Listener? = null

    override fun isPlaybackUrlValidationRequired(): Boolean {
        return true
    }

    override fun initialize(playerMode: PlayerMode): LivestreamInitializationResult {
        if (initialized || initializing) {
            logger.w("Cannot initialize, already initialized or initializing")
            return LivestreamInitializationResult.Error.WrongState
        }
        logger.v("Initializing Livestream")
        initializing = true

        val view = CustomPlayerView(context)
        // FIT_MODE maps to FIT, and any other mode maps to FILL.
        view.resizeMode = if (playerMode == PlayerMode.FIT_MODE) ResizeMode.FIT else ResizeMode.FILL
        view.setControlsEnabled(false)
        playerView = view

        initializing = false
        initialized = true

        return LivestreamInitializationResult.Success(view)
    }

    override fun destroy() {
        // Cleared before the state check, so even a rejected destroy drops any pending mute
        // request.
        mutedPreference = null

        if (!initialized && !initializing) {
            logger.w("Cannot destroy when it is not initialized and is not initialising")
            return
        }
        logger.v("Destroying Livestream")
        initializing = false
        initialized = false
        streaming = false

        playerView?.player?.release()
        playerView = null
    }

    override fun mute() {
        // Before streaming there is no player to change, so only the request is remembered and
        // mute listeners are not told.
        if (!initialized) {
            mutedPreference = true
            logger.w("Cannot mute, not initialized")
        } else if (!streaming) {
            mutedPreference = true
            logger.w("Cannot mute, not streaming")
        } else {
            // This throws IllegalArgumentException if the view is null while the flags say the
            // player is initialized.
            val player = requireNotNull(playerView) { "State is initialized, but player view is null" }.player
            player.isMuted = true

            muteListeners.forEach {
                it.get()?.onMuteChanged(true)
            }
        }
    }

    override fun unmute() {
        if (!initialized) {
            mutedPreference = false
            logger.w("Cannot unmute, not initialized")
        } else if (!streaming) {
            mutedPreference = false
            logger.w("Cannot unmute, not streaming")
        } else {
            val player = requireNotNull(playerView) { "State is initialized, but player view is null" }.player
            player.isMuted = false

            muteListeners.forEach {
                it.get()?.onMuteChanged(false)
            }
        }
    }

    override fun isMuted(): Boolean {
        // This throws NullPointerException if called before initialize or after destroy, because
        // the view is then null.
        val player = playerView!!.player
        return player.isMuted
    }

    override fun joinChannel(): LivestreamJoinChannelResult {
        lastEventTime = System.currentTimeMillis()

        if (!initialized) {
            logger.w("Cannot joinChannel, not initialized")
            return LivestreamJoinChannelResult.Error.WrongState
        }
        if (streaming) {
            logger.w("Cannot joinChannel, already streaming")
            return LivestreamJoinChannelResult.Error.WrongState
        }
        logger.v("Joining Livestream channel")

        val playerView = requireNotNull(playerView) { "State is initialized, but player view is null" }
        val player = playerView.player
        // Each join replaces the previous listener. The ids from sequenceNumber tell them apart in the
        // logs.
        playerListener?.let { player.removeListener(it) }
        val listener = SingleHostPlayerListener()
        playerListener = listener
        player.addListener(listener)

        // Load is called on every join, so after a leave has paused the player, joining again
        // reloads the URL rather than resuming.
        player.load(Uri.parse(playbackUrl))
        player.play()

        // Streaming is set before the pending preference is replayed, so mute() or unmute() takes
        // the streaming branch, changes the player and notifies mute listeners.
        streaming = true

        mutedPreference?.let {
            if (it) mute() else unmute()
        }

        // Streaming is reported at once, before the player reports any state of its own.
        stateListeners.forEach { it.get()?.onLivestreamEvent(LivestreamState.Streaming, livestreamId) }

        return LivestreamJoinChannelResult.Success
    }

    override fun leaveChannel(): LivestreamLeaveChannelResult {
        // The preference is cleared even when the leave is rejected.
        mutedPreference = null

        if (!initialized) {
            logger.w("Cannot leaveChannel, not initialized")
            return LivestreamLeaveChannelResult.Error.WrongState
        }
        if (!streaming) {
            logger.w("Cannot leaveChannel, not streaming")
            return LivestreamLeaveChannelResult.Error.WrongState
        }
        logger.v("Leaving Livestream channel")
        streaming = false

        val playerView = requireNotNull(playerView) { "State is initialized, but player view is null" }
        // The player is paused, not released, so the same view can join again. Only destroy
        // releases the player.
        playerView.player.pause()

        stateListeners.forEach { it.get()?.onLivestreamEvent(LivestreamState.Paused, livestreamId) }

        return LivestreamLeaveChannelResult.Success
    }

    override fun addLivestreamStateListener(stateListener: LivestreamStateListener) {
        stateListeners += WeakReference(stateListener)
    }

    override fun removeLivestreamStateListener(stateListener: LivestreamStateListener) {
        // Entries are matched by equality with the referent, so every entry for this listener is
        // removed.
        stateListeners.removeAll { it.get() == stateListener }
    }

    override fun setPlayerMode(playerMode: PlayerMode) {
        // Before initialize, or after destroy, the view is null and this call does nothing.
        playerView?.resizeMode = if (playerMode == PlayerMode.FIT_MODE) ResizeMode.FIT else ResizeMode.FILL
    }

    override fun isInitialized(): Boolean = initialized

    override fun isInitializing(): Boolean = initializing

    override fun isStreaming(): Boolean {
        return streaming
    }

    override fun addOnMuteListener(listener: MuteListener) {
        muteListeners += WeakReference(listener)
    }

    private inner class SingleHostPlayerListener : Player.Listener() {

        /**
         * Each created listener takes the next id, starting from 0.
         */
        val id = sequenceNumber.getAndIncrement()

        init {
            logger.v("SingleHostPlayerListener#$id - Created for player")
        }

        override fun onStateChanged(newState: Player.State) {
            if (newState == playerState) return

            // For example, if a join happens at t=1000 and a change arrives at t=1050, the gap is
            // 50, which is under 100, so the change is ignored. playerState is also left
            // unchanged, so the same state arriving later is not treated as a repeat.
            val timeDiff = System.currentTimeMillis() - lastEventTime
            when {
                // Ignore change events immediately after joining
                timeDiff < 100 -> {
                    logger.v("SingleHostPlayerListener#$id - Ignoring state change. Player state is $playerState, time since last join: $timeDiff")
                }
                // Start "muted" if requested
                playerState == Player.State.READY && newState == Player.State.PLAYING -> {
                    logger.v("SingleHostPlayerListener#$id - Playback started successfully. Current preferences: mutedPreference = $mutedPreference")
                    if (mutedPreference == true) {
                        logger.v("SingleHostPlayerListener#$id - Muting playback as in preference")
                        mute()
                    }
                    playerState = newState
                    notifyOnLivestreamEvent(newState)
                }
                // Any other change is forwarded only while streaming. Otherwise it is logged and
                // dropped, and playerState stays as it was.
                streaming -> {
                    logger.v("SingleHostPlayerListener#$id - Notifying new player state. playerState = $playerState to newState = $newState")
                    playerState = newState
                    notifyOnLivestreamEvent(newState)
                }
                else -> {
                    logger.v("SingleHostPlayerListener#$id - Tried to notify a state change when not streaming. playerState = $playerState to newState = $newState")
                }
            }
        }

        override fun onError(exception: PlayerException) {
            logger.e("SingleHostPlayerListener#$id - Error occurred: ${exception.message}, Code: ${exception.errorCode}, ", exception as Throwable)
            // A player error is reported to state listeners as Buffering, and playerState is left
            // unchanged.
            stateListeners.forEach { it.get()?.onLivestreamEvent(LivestreamState.Buffering, livestreamId) }
        }

        private fun notifyOnLivestreamEvent(playerState: Player.State) {
            // Both READY and PLAYING report Streaming, and IDLE reports Initializing.
            val event: LivestreamState = when (playerState) {
                Player.State.BUFFERING -> LivestreamState.Buffering
                Player.State.READY, Player.State.PLAYING -> LivestreamState.Streaming
                Player.State.IDLE -> LivestreamState.Initializing
                Player.State.ENDED -> LivestreamState.End
            }
            stateListeners.forEach { it.get()?.onLivestreamEvent(event, livestreamId) }
        }
    }
}
