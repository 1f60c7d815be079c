package com.zendevia.valsara

import android.view.View.GONE
import android.view.View.VISIBLE
import com.zendevia.player.common.PlayerSharedViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the PiP state. When PiP is active for this embed instance, the player is paused and the pip cover
 * is shown over the ValsaRa; otherwise the cover is hidden.
 */

internal class PipCoverVisibilityCollector<T>(private val view: FwValsaRaView) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // PiP counts only when it belongs to this embed instance; another ValsaRa's PiP leaves
        // this cover hidden and playback running.
        val isPipActiveForCurrentPlayer = value && view.pipObservable.embedInstanceId == view.embedInstanceId
        if (isPipActiveForCurrentPlayer) {
            view.sharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPausePlayer)
        }
        view.binding.pipCover.visibility = if (isPipActiveForCurrentPlayer) VISIBLE else GONE
        // Both follow-ups run on every emission, shown or hidden, after visibility is set.
        view.blockGesturesWhenPipCoverShown()
        view.applyRoundedCornersToPipCoverIfNeeded()
    }
}
