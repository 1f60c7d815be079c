package com.zendevia.player.common.pip

import com.zendevia.error.player.PipEnterError

/** Puts the active player into picture-in-picture, or closes it. */
interface PipCommander {
    /** Closes picture-in-picture: any, or only the one showing [embedInstanceId]. */
    fun closePip(embedInstanceId: String? = null)

    fun enterPip(
        onSuccess: ((shouldOpenActivity: Boolean) -> Unit)? = PipCommanderNoOpBoolean,
        onError: ((PipEnterError) -> Unit)? = PipCommanderNoOpError,
    )
}
