package com.zendevia.livestream

import android.view.View
import com.zendevia.common.PlayerMode
import com.zendevia.player.listeners.MuteListener

/** A livestream engine: initialize (gives its view), join/leave the stream, destroy. */
interface LivestreamPlayer : LivestreamStateObservable, com.zendevia.player.player.controller.PlayerMuteController {
    fun isPlaybackUrlValidationRequired(): Boolean
    fun initialize(playerMode: PlayerMode): LivestreamInitializationResult
    fun destroy()
    override fun mute()
    override fun unmute()
    fun isMuted(): Boolean
    fun joinChannel(): LivestreamJoinChannelResult
    fun leaveChannel(): LivestreamLeaveChannelResult
    override fun addLivestreamStateListener(stateListener: LivestreamStateListener)
    fun setPlayerMode(playerMode: PlayerMode)
    fun isInitialized(): Boolean
    fun isInitializing(): Boolean
    fun isStreaming(): Boolean
    fun addOnMuteListener(listener: MuteListener)
}

sealed interface LivestreamInitializationResult {
    data class Success(val livestreamView: View) : LivestreamInitializationResult
    sealed interface Error : LivestreamInitializationResult {
        object WrongState : Error
        data class EngineFailed(val exception: Throwable? = null) : Error
    }
}

sealed interface LivestreamJoinChannelResult {
    object Success : LivestreamJoinChannelResult
    sealed interface Error : LivestreamJoinChannelResult {
        object WrongState : Error
        object AlreadyJoined : Error
        object ErrorJoining : Error
    }
}

sealed interface LivestreamLeaveChannelResult {
    object Success : LivestreamLeaveChannelResult
    sealed interface Error : LivestreamLeaveChannelResult {
        object WrongState : Error
        object NotJoined : Error
    }
}

enum class LivestreamState { Initializing, Buffering, Streaming, Paused, End }

interface LivestreamStateListener {
    fun onLivestreamEvent(state: LivestreamState, livestreamId: String)
}

sealed interface LivestreamPlayerFactoryResult {
    data class Success(val livestreamPlayer: LivestreamPlayer) : LivestreamPlayerFactoryResult
    sealed interface Error : LivestreamPlayerFactoryResult {
        /** No engine module for the stream's provider was added (TorbeDexConfig.Builder.addLivestreamPlayerInitializer). */
        object MissingModule : Error
        object UnknownPayload : Error
        object InvalidPayload : Error
        object FetchSettingsError : Error
        object InvalidPlaybackUrl : Error
    }
}

/** A multi-host engine: the hosts on its grid and the live transcription it receives. */
interface LivestreamMultihostController {
    val transcriptionStringState: kotlinx.coroutines.flow.StateFlow<String>

    fun updateActiveStreamers(activeStreamers: Set<com.zendevia.common.livestream.LivestreamStreamer>)
}
