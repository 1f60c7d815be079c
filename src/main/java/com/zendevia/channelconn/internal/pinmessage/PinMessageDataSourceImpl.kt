/*
 * Maps pin and unpin pushes and the join reply to LivestreamPinMessageEvent; the reply's pinned
 * message arrives as a ResetEvent.
 */
package com.zendevia.channelconn.internal.pinmessage

import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageEvent
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageEvent.PinMessageEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/** Pinned chat message: "pin_message"/"unpin_message" pushes; the join reply's "pinned_message" resets it. */
internal class PinMessageDataSourceImpl(messageObservable: MessageObservable) : LivestreamPinMessageDataSource {
    /**
     * A join reply without a pinned_message map emits nothing rather than an empty reset. An error
     * reply, or an unpin without message_id, is also dropped.
     */
    override val pinMessageEventFlow: Flow<LivestreamPinMessageEvent> = messageObservable.messageFlow.mapNotNull { message ->
        when (message.eventType) {
            "pin_message" -> parsePinned(message.payload)
            "unpin_message" -> message.payload["message_id"]?.let { PinMessageEvent.Unpinned(it.toString()) }
            "phx_reply" -> if (message.status != "error") {
                (message.payload["pinned_message"] as? Map<*, *>)?.let { parsePinned(it) }?.let { LivestreamPinMessageEvent.ResetEvent(it) }
            } else null
            else -> null
        }
    }

    private fun parsePinned(map: Map<*, *>): PinMessageEvent.Pinned? {
        // message_id is the only required field, and any non-null value is accepted and turned to
        // text. The text defaults to empty, and username may be null.
        val id = map["message_id"] ?: return null
        return PinMessageEvent.Pinned(id.toString(), map["text"] as? String ?: "", map["username"] as? String)
    }
}
