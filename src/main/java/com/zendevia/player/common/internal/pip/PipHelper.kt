/*
 * Holds PiP state for a single active player and serves it through three interfaces. Callers
 * register a player with setActivePlayer, and mode changes reported through updateIsInPipMode land
 * in a state flow. enterPip and closePip check device support, user settings and the player's own
 * flag, then turn requests into events on the enter, resume and close flows. removeActivePlayer
 * resets mode, player and contentId together.
 */
package com.zendevia.player.common.internal.pip

import com.zendevia.error.player.PipEnterError
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.pip.model.PipPlayer
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

internal class PipHelper(
    private val androidPipUtils: AndroidPipUtils
) : PipObservable, PipCommander, PipController {

    private val _isInPipModeStateFlow =
        MutableStateFlow(false)

    override var contentId: String? = null

    override val resumePlayerEventFlow: MutableSharedFlow<Boolean> = SingleEventFlow<Boolean>()

    private val _enterPipEventFlow = SingleEventFlow<Boolean>()
    override val enterPipEventFlow: SharedFlow<Boolean> = _enterPipEventFlow

    private val _closePipEventFlow = SingleEventFlow<Boolean>()
    override val closePipEventFlow: SharedFlow<Boolean> = _closePipEventFlow

    override val isInPipModeStateFlow: StateFlow<Boolean>
        get() = _isInPipModeStateFlow

    private var activePlayer: PipPlayer? = null

    private fun isPipAllowedInSettings(): Boolean {
        return androidPipUtils.isPipAllowedInSettings()
    }

    private fun isPipSupported(): Boolean {
        return androidPipUtils.isPipSupported()
    }

    /**
     * With a null id, a close event is emitted whenever PiP mode is on. With an id, it is emitted
     * only if that id matches the active player's embedInstanceId and PiP mode is on; for example,
     * id "b" while player "a" is active emits nothing.
     */
    override fun closePip(embedInstanceId: String?) {
        if (embedInstanceId == null && isInPipModeStateFlow.value ||
            embedInstanceId != null && isInPipMode(embedInstanceId)
        ) {
            _closePipEventFlow.tryEmit(true)
        }
    }

    override fun enterPip(
        onSuccess: ((shouldOpenActivity: Boolean) -> Unit)?,
        onError: ((PipEnterError) -> Unit)?
    ) {
        val player = activePlayer
        // The checks run in order, so an unsupported device reports NotSupported even when no
        // player is set. activePlayer is read once into player so the smart cast holds for the
        // later branches.
        when {
            !isPipSupported() -> onError?.invoke(PipEnterError.NotSupported)
            !isPipAllowedInSettings() -> onError?.invoke(PipEnterError.DisabledByUser)
            player == null -> onError?.invoke(PipEnterError.NoActivePlayer)
            player.isPipEnabled -> {
                // Already in PiP: success is reported with shouldOpenActivity true, and no events
                // are emitted.
                if (isInPipModeStateFlow.value) {
                    onSuccess?.invoke(true)
                } else {
                    // The resume event is emitted before the enter event, and success is then
                    // reported with shouldOpenActivity false.
                    resumePlayerEventFlow.tryEmit(true)
                    _enterPipEventFlow.tryEmit(true)
                    onSuccess?.invoke(false)
                }
            }

            else -> onError?.invoke(PipEnterError.DisabledByClient)
        }
    }

    override fun updateIsInPipMode(isInPipMode: Boolean) {
        _isInPipModeStateFlow.value = isInPipMode
    }

    /**
     * A null id always counts as a match. A non-null id gives false when it differs from the
     * active player's id, including when no player is set.
     */
    override fun isInPipMode(embedInstanceId: String?): Boolean {
        return if (embedInstanceId == null || embedInstanceId == activePlayer?.embedInstanceId) {
            isInPipModeStateFlow.value
        } else {
            false
        }
    }

    override fun setActivePlayer(player: PipPlayer) {
        activePlayer = player
    }

    override val embedInstanceId: String?
        get() = activePlayer?.embedInstanceId

    /**
     * Runs the same three checks as enterPip but collapses them into one Boolean, without saying
     * which check failed.
     */
    override fun isPipAllowed(): Boolean {
        return (isPipSupported() && activePlayer?.isPipEnabled == true && isPipAllowedInSettings())
    }

    override fun removeActivePlayer() {
        _isInPipModeStateFlow.value = false
        activePlayer = null
        contentId = null
    }
}
