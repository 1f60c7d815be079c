/*
 * Carries the outcome of one connection attempt: either the error that ended it or the open socket
 * to use.
 */
package com.zendevia.network.websocket.internal.connector

import com.zendevia.network.websocket.WebSocketError
import org.phoenixframework.Socket

internal sealed interface WebSocketConnectionResponse {
    data class Failed(val error: WebSocketError) : WebSocketConnectionResponse
    data class Connected(val socket: Socket) : WebSocketConnectionResponse
}
