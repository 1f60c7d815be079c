package com.zendevia.feed.internal

internal class WebSocketMessagesCollector(private val repository: FeedRepositoryImpl) {

    /**
     * Suspends while the message flow is active, and a single handler receives every message.
     */
    suspend fun collectMessages() {
        repository.webSocketService.getWebSocketMessages()
            .collect(WebSocketMessageHandler(repository))
    }
}
