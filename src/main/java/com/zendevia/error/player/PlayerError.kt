package com.zendevia.error.player

import com.zendevia.error.FwError

/** Errors of the player's own controls reported to the host app. */
sealed class PlayerError : FwError {
    object FailedToEnterPip : PlayerError()
}
