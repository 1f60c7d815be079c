/*
 * Combines fullscreen, compact-view, PiP and user-play queries with two constructor switches to
 * answer the auto-play and resume checks, and stores one pause-time playing flag that callers set
 * and read back.
 */
package com.zendevia.player.common.videoPlayer

import androidx.lifecycle.ViewModel
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable

/**
 * The class is the VM that hold the logic for video auto play.
 */
abstract class AutoPlayVideoViewModel(
    private val valsaRaObservable: ValsaRaObservable,
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val enableAutoPlayInValsaRa: Boolean,
    private val handleAppearanceManually: Boolean,
) : ViewModel() {
    /**
     * Starts equal to enableAutoPlayInValsaRa, so before any set call the getter reports true
     * exactly when auto-play is enabled.
     */
    private var wasPlayingBeforeOnPause = enableAutoPlayInValsaRa

    fun isValsaRaAndPIPOpened() = valsaRaObservable.isInFullscreen && valsaRaCompactStateProvider.isInCompactValsaRaView

    /**
     * All three groups must hold, so with handleAppearanceManually true and no manual break this
     * returns false whatever the auto-play settings are.
     */
    fun shouldAutoPlayIfInStoryCompactMode(): Boolean =
        (!handleAppearanceManually || valsaRaObservable.isManuallyHandleAppearanceBreak()) &&
            (enableAutoPlayInValsaRa || valsaRaObservable.isPlayedByUser()) &&
            !valsaRaObservable.isInPiPMode()

    /**
     * Exact negation of isValsaRaAndPIPOpened: resumes unless fullscreen and compact view hold
     * together.
     */
    fun shouldResumeIfValsaRa(): Boolean = !valsaRaObservable.isInFullscreen || !valsaRaCompactStateProvider.isInCompactValsaRaView

    fun getWasPlayingBeforeOnPause() = wasPlayingBeforeOnPause

    fun setWasPlayingBeforeOnPause(wasPlaying: Boolean) {
        wasPlayingBeforeOnPause = wasPlaying
    }
}
