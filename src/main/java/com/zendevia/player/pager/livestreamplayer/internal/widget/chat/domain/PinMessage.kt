/*
 * Models pin events for the chat: a message pinned with its text and optional username, a message
 * unpinned by id, or a Reset.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

sealed interface PinMessage {
    data class Pinned(val messageId: String, val message: String, val username: String?) : PinMessage {

        override fun toString() = "Pinned(messageId=$messageId, message=$message, username=$username)"

        /**
         * A messageId starting with the coupon prefix makes the message text the product id. So
         * "coupon_message_7" returns message, while "abc" returns null.
         */
        val productId: String?
            get() = if (isCouponMessageId(messageId)) {
                message
            } else {
                null
            }

        companion object {
            private const val COUPON_MESSAGE_PREFIX = "coupon_message"
            fun isCouponMessageId(messageId: String) = messageId.startsWith(COUPON_MESSAGE_PREFIX)
        }
    }

    data class Unpinned(val messageId: String) : PinMessage {
        override fun toString() = "Unpinned(messageId=$messageId)"
    }

    object Reset : PinMessage
}
