/*
 * Runs one audience-only session on the RTC engine and exposes it through the player and multihost
 * controller interfaces. A single state field gates each lifecycle call: the method checks it,
 * moves to a transitional state, calls the engine, then settles. initialize and joinChannel
 * restore an earlier state on failure, so they can be retried. Engine callbacks arrive through
 * AgoraEventHandler, which uses the scope, uiProvider, logger, networkDelay and timing fields
 * marked internal here. Listeners are held weakly and told of Streaming and of leaving. Mute
 * requests made outside Streaming wait in pendingMute until a join succeeds.
 */
package com.zendevia.livestream.multihost.internal

import android.content.Context
import com.zendevia.common.PlayerMode
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.livestream.LivestreamInitializationResult
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.livestream.LivestreamLeaveChannelResult
import com.zendevia.livestream.LivestreamMultihostController
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamState
import com.zendevia.livestream.LivestreamStateListener
import com.zendevia.livestream.multihost.internal.log.MultihostLogger
import com.zendevia.player.listeners.MuteListener
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Lifecycle: initialize moves Uninitialized to Initializing to Initialized, joinChannel moves through
 * Joining to Streaming, leaveChannel through Leaving to Left, and destroy through
 * Destroying to Destroyed.
 */
internal class MultihostLivestreamPlayer(
    private val context: Context,
    private val livestreamId: String,
    private val appId: String,
    private val channelName: String,
    private val token: String,
    private val uid: Int,
    internal val uiProvider: StreamGridManager,
    internal val logger: MultihostLogger,
) : LivestreamPlayer, LivestreamMultihostController {
    /**
     * Read-only view of transcriptionState, which starts as an empty string.
     */
    override val transcriptionStringState: StateFlow<String>
        get() = transcriptionState
    override fun isPlaybackUrlValidationRequired(): Boolean = false
    override fun isMuted(): Boolean = muted
    override fun isInitialized(): Boolean = state.enabled
    override fun isInitializing(): Boolean = state == Initializing.INSTANCE
    override fun isStreaming(): Boolean = state == Streaming.INSTANCE

    /**
     * Assigned only by a successful initialize. joinChannel, leaveChannel and applyMute reach it
     * only after state checks that such an initialize has already passed.
     */
    internal lateinit var rtcEngine: RtcEngine
    private var state: MultihostPlayerState = Uninitialized.INSTANCE
    /**
     * Weak references let listeners be collected without being removed. Cleared entries stay in
     * the list and are skipped because get() returns null.
     */
    private val stateListeners = arrayListOf<WeakReference<LivestreamStateListener>>()
    /**
     * SupervisorJob keeps one failing job from cancelling the others, and Main runs the handler's
     * jobs on the UI thread. destroy cancels this scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val muteListeners = arrayListOf<WeakReference<MuteListener>>()
    internal val transcriptionState = MutableStateFlow("")
    /**
     * Written directly from onRemoteAudioStats rather than through the scope, so it is held in an
     * atomic.
     */
    internal val networkDelay = AtomicLong(0)
    /**
     * Built at construction with this player, so it already exists when initialize hands it to
     * RtcEngine.create.
     */
    private val rtcEventHandler = AgoraEventHandler(this)
    private var muted: Boolean = false
    /**
     * Holds a mute or unmute requested outside Streaming until a join succeeds. The last request
     * wins.
     */
    private var pendingMute: Boolean? = null
    /**
     * Set at the start of every joinChannel call, including calls the state check then rejects.
     * firstFrameElapsedMillis is measured from it.
     */
    internal var joinTimeMillis = 0L
    internal var firstFrameElapsedMillis = 0L

    override fun addLivestreamStateListener(stateListener: LivestreamStateListener) {
        stateListeners.add(WeakReference(stateListener))
    }

    override fun removeLivestreamStateListener(stateListener: LivestreamStateListener) {
        // Removes every entry whose referent equals the listener, so a listener added twice is
        // removed in one call.
        stateListeners.removeAll { it.get() == stateListener }
    }

    override fun addOnMuteListener(listener: MuteListener) {
        muteListeners.add(WeakReference(listener))
    }

    override fun destroy() {
        // Only Initializing and the enabled states can be destroyed, so a repeated destroy stops
        // here.
        if (state == Destroying.INSTANCE ||
            state == Destroyed.INSTANCE || state == Uninitialized.INSTANCE) {
            logger.w("Cannot destroy, wrong state: $state")
            return
        }
        logger.v("Destroying Livestream")
        state = Destroying.INSTANCE
        // The scope is cancelled before the engine is destroyed, so pending handler jobs stop
        // first.
        scope.cancel()
        RtcEngine.destroy()
        state = Destroyed.INSTANCE
    }

    override fun initialize(playerMode: PlayerMode): LivestreamInitializationResult {
        // Initialize runs only from Uninitialized. A failure restores Uninitialized so it can be
        // retried.
        if (state !is Uninitialized) {
            logger.w("Cannot initialize, wrong state: $state")
            return LivestreamInitializationResult.Error.WrongState
        }
        logger.v("Initializing Livestream")
        return try {
            state = Initializing.INSTANCE
            // Passing rtcEventHandler here is what connects the engine's callbacks to this player.
            rtcEngine = RtcEngine.create(context, appId, rtcEventHandler)
            state = Initialized.INSTANCE
            setPlayerMode(playerMode)
            LivestreamInitializationResult.Success(uiProvider.root)
        } catch (exception: Exception) {
            logger.e("Error initializing Agora engine", throwable = exception)
            state = Uninitialized.INSTANCE
            LivestreamInitializationResult.Error.EngineFailed(exception)
        }
    }

    override fun joinChannel(): LivestreamJoinChannelResult {
        joinTimeMillis = System.currentTimeMillis()
        // Only Initialized and Left pass. For example, a join while Streaming or Joining returns
        // WrongState here.
        if (state != Initialized.INSTANCE && state != Left.INSTANCE) {
            logger.w("Cannot join channel, wrong state: $state")
            return LivestreamJoinChannelResult.Error.WrongState
        }
        if (state == Joining.INSTANCE || state == Streaming.INSTANCE) {
            logger.w("Cannot join channel, already joined")
            return LivestreamJoinChannelResult.Error.AlreadyJoined
        }
        logger.v("Joining Livestream channel")
        state = Joining.INSTANCE
        // Live broadcasting with the audience role means this client receives the hosts' streams
        // and publishes none of its own.
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        rtcEngine.enableVideo()
        rtcEngine.enableAudio()
        // Zero means the join request succeeded. Any other code falls back to Initialized so the
        // join can be retried.
        return if (rtcEngine.joinChannel(token, channelName, "", uid) == 0) {
            state = Streaming.INSTANCE
            // A mute or unmute queued before streaming is applied now, because applyMute's
            // Streaming check now passes.
            pendingMute?.let { applyMute(it) }
            stateListeners.forEach { it.get()?.onLivestreamEvent(LivestreamState.Streaming, livestreamId) }
            LivestreamJoinChannelResult.Success
        } else {
            state = Initialized.INSTANCE
            LivestreamJoinChannelResult.Error.ErrorJoining
        }
    }

    override fun leaveChannel(): LivestreamLeaveChannelResult {
        // Only Streaming can leave, so Joining, Left and Destroyed all return WrongState.
        if (!state.enabled || state != Streaming.INSTANCE) {
            logger.w("Cannot leave channel, wrong state: $state")
            return LivestreamLeaveChannelResult.Error.WrongState
        }
        logger.v("Leaving Livestream channel")
        state = Leaving.INSTANCE
        rtcEngine.leaveChannel()
        // Clearing the bindings and every child of the root means no tiles from this session
        // remain for a later join.
        uiProvider.bindings.clear()
        uiProvider.root.removeAllViews()
        state = Left.INSTANCE
        // Listeners hear leaving as LivestreamState.Paused.
        stateListeners.forEach { it.get()?.onLivestreamEvent(LivestreamState.Paused, livestreamId) }
        return LivestreamLeaveChannelResult.Success
    }

    override fun mute() {
        applyMute(true)
    }

    override fun setPlayerMode(playerMode: PlayerMode) {
        // Resize mode 0 fits the content, 4 zooms it to fill the container
        uiProvider.root.setResizeMode(
            if (playerMode == PlayerMode.FIT_MODE) {
                0
            } else {
                4
            }
        )
    }

    override fun unmute() {
        applyMute(false)
    }

    override fun updateActiveStreamers(activeStreamers: Set<LivestreamStreamer>) {
        // The new set replaces the old one. Only streamers whose uid already has a binding are
        // rebound; the others are just stored.
        uiProvider.streamers = activeStreamers
        activeStreamers.forEach { streamer ->
            uiProvider.bindings[streamer.uid]?.let { binding ->
                val defaultColor = StreamGridManager.INITIAL_COLORS
                UserViewBinder.bindUser(binding, streamer)
            }
        }
        // A single relayout runs after all bindings have been updated.
        uiProvider.relayoutViews()
    }

    private fun applyMute(mute: Boolean) {
        // Outside Streaming the request is stored rather than dropped. For example, mute() before
        // a join sets pendingMute to true, and a successful joinChannel applies it.
        if (state != Streaming.INSTANCE) {
            logger.w("Cannot mute/unmute audio, wrong state: $state")
            pendingMute = mute
            return
        }
        pendingMute = null
        // A nonzero engine result leaves muted and the listeners unchanged. pendingMute is already
        // cleared, so the request is not retried.
        if (rtcEngine.muteAllRemoteAudioStreams(mute) != 0) {
            return
        }
        muted = mute
        muteListeners.forEach { it.get()?.onMuteChanged(mute) }
    }
}
