/*
 * Holds a per-embed mute flag as a StateFlow that starts at muteOnLaunch. The instance registers
 * with the GlobalAudioManager when built and unregisters in release.
 */
package com.zendevia.player.common

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AudioStateObservable(
    muteOnLaunch: Boolean,
    private val globalAudioManager: GlobalAudioManager,
    val embedInstanceId: String
) {

    val isMuted: Boolean
        get() = _isMutedFlow.value

    private val _isMutedFlow: MutableStateFlow<Boolean> = MutableStateFlow(muteOnLaunch)
    val isMutedFlow: StateFlow<Boolean> = _isMutedFlow

    /**
     * Registration happens as soon as the object is built, and release() cancels the returned job,
     * if any.
     */
    private var job: Job? = globalAudioManager.addAudioStateObservable(this)

    fun mute() {
        _isMutedFlow.value = true
    }

    fun unMute() {
        _isMutedFlow.value = false
    }

    fun toggleMute() {
        _isMutedFlow.value = !_isMutedFlow.value
    }

    fun release() {
        globalAudioManager.removeAudioStateObservable(this)
        job?.cancel()
    }
}
