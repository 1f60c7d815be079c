package com.zendevia.player.common.pip.model

/** The player screen that would go into picture-in-picture, and whether its client allows it. */
data class PipPlayer(val embedInstanceId: String?, val isPipEnabled: Boolean)
