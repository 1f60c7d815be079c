/*
 * Turns create_interaction messages into giveaways: the payload's interaction map is handed to
 * TriviaGiveawayDataSourceImpl.parseGiveaway and any non-null result is forwarded to downstream.
 * Other event types, a missing or non-map interaction, and interactions that are not trivia
 * giveaways emit nothing.
 */
package com.zendevia.channelconn.internal.triviagiveaway

import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveaway
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms create_interaction LivestreamMessages into LivestreamTriviaGiveaway objects.
 */
internal class NewGiveawayCollector(
    private val downstream: FlowCollector<LivestreamTriviaGiveaway>,
    private val dataSource: TriviaGiveawayDataSourceImpl
) : FlowCollector<LivestreamMessage> {
    
    override suspend fun emit(value: LivestreamMessage) {
        val giveaway = when(value.eventType) {
            "create_interaction" -> {
                val interaction = value.payload["interaction"] as? Map<String, Any?>
                if (interaction != null) {
                    // Malformed required fields make parseGiveaway throw, and that exception
                    // propagates out of emit.
                    TriviaGiveawayDataSourceImpl.parseGiveaway(interaction)
                } else {
                    null
                }
            }
            
            else -> null
        }
        if (giveaway != null) {
            downstream.emit(giveaway)

        }
    }
}
