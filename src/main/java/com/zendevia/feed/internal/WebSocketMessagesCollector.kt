/*
 * Passes live WebSocket messages to the repository for as long as the flow is collected. Status
 * messages carry a status and a replay, payload messages carry a new payload, and both are keyed
 * by livestream id.
 */
package com.zendevia.feed.internal

import com.zendevia.feed.websocket.FeedWebSocketMessage

internal class WebSocketMessagesCollector(private val repository: FeedRepositoryImpl) {

    suspend fun collectMessages() {
        repository.feedWebSocketService.webSocketMessages
            .collect { message ->
                when (message) {
                    is FeedWebSocketMessage.UpdateStatus -> repository.updateStreamableStatus(message.livestreamId, message.status, message.replay)
                    is FeedWebSocketMessage.UpdatePayload -> repository.updateStreamablePayload(message.livestreamId, message.payload)
                }
            }
    }
}
