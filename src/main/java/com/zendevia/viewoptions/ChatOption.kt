/*
 * Holds an optional chat style, set through the nested Builder; build copies the current value,
 * and a style never set stays null.
 */
package com.zendevia.viewoptions

import com.zendevia.common.chat.ChatStyle

class ChatOption private constructor(
    val chatStyle: ChatStyle? = null
) {
    class Builder {
        private var chatStyle: ChatStyle? = null

        fun chatStyle(chatStyle: ChatStyle?) = apply {
            this.chatStyle = chatStyle
        }

        fun build(): ChatOption {
            return ChatOption(chatStyle = chatStyle)
        }
    }
}
