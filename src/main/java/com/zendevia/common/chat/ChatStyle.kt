/*
 * Optional chat text color and shadow, each null when unset.
 */
package com.zendevia.common.chat

data class ChatStyle(
    val textColor: Int? = null,
    val textShadow: TextShadow? = null
) {
    companion object {
        const val TEXT_COLOR_DEFAULT = -1
    }
}
