/*
 * Optional text shadow parameters, null when unset; the companion's default color is a string,
 * unlike the Int field.
 */
package com.zendevia.common.chat

data class TextShadow(
    val color: Int? = null,
    val offsetX: Float? = null,
    val offsetY: Float? = null,
    val radius: Float? = null
) {
    companion object {
        const val COLOR_DEFAULT = "#66000000"
        const val OFFSET_X_DEFAULT = 0f
        const val OFFSET_Y_DEFAULT = 0.5f
        const val RADIUS_DEFAULT = 7f
    }
}
