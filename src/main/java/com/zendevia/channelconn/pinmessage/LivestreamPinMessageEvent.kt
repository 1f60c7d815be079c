/*
 * Defines the pin-message events as Pinned and Unpinned, plus a ResetEvent that wraps one of them.
 */
package com.zendevia.channelconn.pinmessage

sealed interface LivestreamPinMessageEvent {

    /**
     * Holds only a Pinned or Unpinned event, so a reset cannot wrap another reset.
     */
    data class ResetEvent(
        val messageEvent: PinMessageEvent
    ) : LivestreamPinMessageEvent

    sealed interface PinMessageEvent: LivestreamPinMessageEvent{

        data class Pinned(
            val messageId: String,
            val text: String,
            val username: String?
        ) : PinMessageEvent

        data class Unpinned(
            val messageId: String
        ) : PinMessageEvent
    }
}
