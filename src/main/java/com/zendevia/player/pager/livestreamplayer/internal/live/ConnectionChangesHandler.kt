/*
 * Reacts to a network connectivity change by asking the view model to connect its web socket once
 * connectivity is back; losing connectivity does nothing here.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

internal class ConnectionChangesHandler(private val viewModel: LiveViewModel) {
    suspend operator fun invoke(isConnected: Boolean) {
        if (isConnected) {
            viewModel.logger.i("${viewModel.streamable.id} - Network is available, trying to connect channel if not connected")
            viewModel.connectWebSocket()
        }
    }
}
