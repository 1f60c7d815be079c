/*
 * Internal PiP contract: flows that signal close, enter and resume, plus calls to register or
 * clear the active player and record PiP mode.
 */
package com.zendevia.player.common.internal.pip

import com.zendevia.player.common.pip.model.PipPlayer
import kotlinx.coroutines.flow.SharedFlow

internal interface PipController {
    val closePipEventFlow: SharedFlow<Boolean>
    val enterPipEventFlow: SharedFlow<Boolean>

    val resumePlayerEventFlow: SharedFlow<Boolean>

    fun isPipAllowed(): Boolean
    fun removeActivePlayer()
    fun updateIsInPipMode(isInPipMode: Boolean)
    fun setActivePlayer(player: PipPlayer)
}
