package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameState

import kotlinx.coroutines.flow.FlowCollector

internal class UsernameStateCollector(private val viewModel: LiveViewModel) :
    FlowCollector<UsernameState> {

    override suspend fun emit(value: UsernameState) {
        // Only usernames the host app set trigger a reconnect; the current socket is disconnected before
        // connecting again.
        if (value.notify) {
            viewModel.livestreamWebSocketController.disconnect()
            viewModel.connectWebSocket()
        }
    }
}
