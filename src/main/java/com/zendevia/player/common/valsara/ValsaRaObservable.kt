/*
 * Exposes fullscreen state as a StateFlow plus boolean queries, and isInFullscreen reads that
 * flow's current value, so the two never disagree.
 */
package com.zendevia.player.common.valsara

import kotlinx.coroutines.flow.StateFlow

interface ValsaRaObservable {
    val isValsaRaFullScreenStateFlow: StateFlow<Boolean>
    val isInFullscreen: Boolean
        get() = isValsaRaFullScreenStateFlow.value

    fun isInPiPMode(): Boolean
    fun isPlayedByUser(): Boolean
    fun isValsaRa(): Boolean
    fun isManuallyHandleAppearanceBreak(): Boolean
}
