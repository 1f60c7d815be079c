/*
 * Tracks per-embed state for one player instance: whether it runs in the ValsaRa scope, whether
 * the user started playback or broke the manual appearance-handling state, which livestream ids
 * are entered, and a full-screen flag published as a state flow. PiP status is not stored here; it
 * is asked of the globally provided PipObservable using this instance's embedInstanceId.
 */
package com.zendevia.player.common.internal.valsara

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaEnteredLivestreamController
import com.zendevia.player.common.valsara.ValsaRaObservable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ValsaRaHelper(
    private val isValsaRaScope: Boolean,
    val embedInstanceId: String
): ValsaRaObservable, ValsaRaCommander, ValsaRaEnteredLivestreamController {

    /**
     * Both flags only ever go from false to true; nothing in this class resets them.
     */
    private var _isManuallyHandleAppearanceBreak = false
    private var _isPlayedByUser = false

    private val _isValsaRaFullScreenStateFlow = MutableStateFlow(false)
    override val isValsaRaFullScreenStateFlow: StateFlow<Boolean>
        get() = _isValsaRaFullScreenStateFlow

    // Resolved lazily from the global DI scope on first access
    private val pipObservable: PipObservable by SynchronizedLazyImpl({
        val paramsHolder = ParametersHolder()
        val key = createKey("", PipObservable::class.java)
        // If the global scope provides nothing for this key, the first access throws
        // IllegalStateException.
        val value: PipObservable? = GlobalDiScope.provide(key, paramsHolder)
        value ?: throw IllegalStateException("No value found for type ${PipObservable::class.java}")
    }, null)

    /**
     * Because this is a set, entering the same id twice keeps one entry, and a single exit removes
     * it.
     */
    private val enteredLivestreams = mutableSetOf<String>()

    override fun isEntered(id: String): Boolean {
        return enteredLivestreams.contains(id)
    }

    override fun isValsaRa(): Boolean = isValsaRaScope

    /**
     * The first call triggers the DI lookup, so it can throw if no PipObservable is bound.
     */
    override fun isInPiPMode(): Boolean = pipObservable.isInPipMode(embedInstanceId)

    override fun isManuallyHandleAppearanceBreak(): Boolean = _isManuallyHandleAppearanceBreak

    override fun isPlayedByUser(): Boolean = _isPlayedByUser

    override fun onHandleAppearanceManuallyStateBreak() {
        _isManuallyHandleAppearanceBreak = true
    }

    override fun onLivestreamEntered(id: String) {
        enteredLivestreams.add(id)
    }

    override fun onLivestreamExited(id: String) {
        enteredLivestreams.remove(id)
    }

    override fun onValsaRaFullScreenChanged(isFullscreen: Boolean) {
        _isValsaRaFullScreenStateFlow.value = isFullscreen
    }

    override fun onUserPlayVideo() {
        _isPlayedByUser = true
    }
}
