/*
 * Coordinates mute state across a shared set of audio state observables and Android audio focus.
 * Registering an observable starts a main-thread collector on its mute flow: an unmute requests
 * focus and mutes every other registered observable, and a mute abandons focus once all of them
 * report muted. A focus loss mutes every observable and abandons focus. On API 26+ one
 * AudioFocusRequest built in init serves both request and abandon, while older versions pass the
 * listener directly.
 */
package com.zendevia.player.common

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.pip.PipObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

// handles audio focus and updates mute state on multiple mute observables
class GlobalAudioManager(
    context: Context,
    muteOnLaunch: Boolean
) {
    /**
     * Collectors launched here run on the main thread, so focus calls and mute loops triggered by
     * flow emissions happen there.
     */
    private val audioManagerScope = CoroutineScope(Dispatchers.Main)
    private val audioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // resolved from the global DI scope on first access
    private val pipObservable: PipObservable by run {
        val paramsHolder = ParametersHolder()
        SynchronizedLazyImpl({
            val key = createKey("", PipObservable::class.java)
            GlobalDiScope.provide(key, paramsHolder)
                ?: throw IllegalStateException("No value found for type " + PipObservable::class.java)
        }, null)
    }

    /**
     * Assigned only on API 26 and above; the branches that read it are taken only on those
     * versions.
     */
    private lateinit var focusRequest: AudioFocusRequest
    private val audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                // Transient and permanent loss are handled the same way; any other focus change,
                // such as a duckable loss or a gain, does nothing.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS -> {
                    audioStateObservables.forEach {
                        it.mute()
                    }
                    abandonAudioRequest()
                }
            }
        }

    /**
     * Seeded from muteOnLaunch and publicly writable; this class never reads it.
     */
    var userMuteState = muteOnLaunch
    internal val audioStateObservables = mutableSetOf<AudioStateObservable>()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build()
        }
    }

    fun addAudioStateObservable(audioStateObservable: AudioStateObservable): Job {
        audioStateObservables.add(audioStateObservable)
        // accept change from pip if started when pip is active
        if (shouldToggleMute(audioStateObservable, pipObservable)) {
            audioStateObservable.toggleMute()
        }

        // The caller owns this Job and must cancel it, because removeAudioStateObservable only
        // drops the set entry and leaves the collector running.
        return audioManagerScope.launch {
            audioStateObservable.isMutedFlow.collectLatest { isMuted ->
                if (!isMuted) {
                    requestAudioFocus()
                    // For example, with A, B and C registered, A unmuting mutes B and C, whose
                    // collectors then see muted but keep focus, because A is still unmuted.
                    audioStateObservables.filter { it != audioStateObservable }.forEach {
                        it.mute()
                    }
                } else if (audioStateObservables.all { it.isMuted }) {
                    // This checks the whole set, so one observable that is still unmuted keeps the
                    // focus held.
                    abandonAudioRequest()
                }
            }
        }
    }

    fun removeAudioStateObservable(audioStateObservable: AudioStateObservable) {
        // Removing an observable leaves the current focus untouched, even if the removed one was
        // the only unmuted entry.
        audioStateObservables.remove(audioStateObservable)
    }

    internal fun abandonAudioRequest() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocus(audioFocusChangeListener)
        } else {
            audioManager.abandonAudioFocusRequest(focusRequest)
        }
    }

    internal fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        } else {
            audioManager.requestAudioFocus(focusRequest)
        }
    }

    /**
     * True only for an unmuted observable registered while picture-in-picture is active and whose
     * embedInstanceId is not the one shown in picture-in-picture, so it gets muted.
     */
    private fun shouldToggleMute(audioState: AudioStateObservable, pipState: PipObservable) =
        !audioState.isMuted &&
                pipState.isInPipModeStateFlow.value &&
                !pipState.isInPipMode(audioState.embedInstanceId)
}
