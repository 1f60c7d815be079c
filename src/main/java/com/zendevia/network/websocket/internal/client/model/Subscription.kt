/*
 * Pairs a Phoenix channel with its params, exposed as a read-write payload.
 */
package com.zendevia.network.websocket.internal.client.model

import org.phoenixframework.Channel

internal data class Subscription(
    val channel: Channel,
) {
    /**
     * Payload has no own storage; each read and write goes through the channel's params.
     */
    var payload: Map<String, Any?>
        get() = channel.params
        set(value) {
            channel.params = value
        }
}
