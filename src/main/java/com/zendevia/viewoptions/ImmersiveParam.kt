package com.zendevia.viewoptions

/**
 * Data class for populating immersive details.
 */
data class ImmersiveParam(val topControlsInset: Int = 0)
