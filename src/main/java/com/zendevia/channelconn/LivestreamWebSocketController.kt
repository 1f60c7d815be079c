/*
 * Declares opening and closing a livestream socket; only connect is a suspending call.
 */
package com.zendevia.channelconn

interface LivestreamWebSocketController {
    suspend fun connect(): LivestreamWebSocketConnectResult
    fun disconnect(): LivestreamWebSocketDisconnectResult
}
