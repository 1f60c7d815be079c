package com.zendevia.imageloader

/**
 * A data class that represents the rounded corner parameters.
 *
 * @param roundTopLeftCorner Specifies whether to round the top left corner.
 * @param roundTopRightCorner Specifies whether to round the top right corner.
 * @param roundBottomRightCorner Specifies whether to round the bottom right corner.
 * @param roundBottomLeftCorner Specifies whether to round the bottom left corner.
 * @param radius The radius of the rounded corners.
 */
data class FwRoundedCorner(
    val roundTopLeftCorner: Boolean = true,
    val roundTopRightCorner: Boolean = true,
    val roundBottomRightCorner: Boolean = true,
    val roundBottomLeftCorner: Boolean = true,
    val radius: Float = 0F
)
