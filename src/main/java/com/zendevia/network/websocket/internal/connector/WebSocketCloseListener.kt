/*
 * Functional interface with one no-argument callback, so a Kotlin lambda can implement it.
 */
package com.zendevia.network.websocket.internal.connector

fun interface WebSocketCloseListener {
    fun onWebSocketClosed()
}
