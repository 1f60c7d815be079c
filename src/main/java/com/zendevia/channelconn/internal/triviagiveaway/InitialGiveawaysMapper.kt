package com.zendevia.channelconn.internal.triviagiveaway

import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveaway
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that transforms phx_reply LivestreamMessages into initial trivia giveaways.
 */
internal class InitialGiveawaysMapper(
    private val downstream: FlowCollector<List<LivestreamTriviaGiveaway>>,
    private val dataSource: TriviaGiveawayDataSourceImpl
) : FlowCollector<LivestreamMessage> {
    
    override suspend fun emit(value: LivestreamMessage) {
        // replyEvents holds only "phx_reply", so only join replies reach the parser.
        val giveaways = if (value.eventType in TriviaGiveawayDataSourceImpl.replyEvents) {
            when (value.eventType) {
                "phx_reply" -> {
                    // Error replies emit nothing at all rather than an empty list.
                    if (value.status != "error") {
                        parseInitialGiveaways(value.payload)
                    } else {
                        null
                    }
                }
                else -> null
            }
        } else {
            null
        }

        if (giveaways != null) {
            downstream.emit(giveaways)
        }
    }
    
    /**
     * Parses the initial giveaways from a successful phx_reply message
     * If the reply does not contain any giveaways, returns null
     *
     * @param data The raw data from the phx_reply message
     * @return List of LivestreamTriviaGiveaway objects
     */
    private fun parseInitialGiveaways(data: Map<String, Any?>): List<LivestreamTriviaGiveaway>? {
        // The cast checks only that the value is a List. Element types are erased, so a non-map
        // element throws inside the mapNotNull below.
        val interactions = data["interactions"] as? List<Map<String, Any?>>
        
        // A missing "interactions" key gives null, and nothing is emitted. An empty list is
        // emitted as an empty list. Non-trivia interactions are dropped.
        return interactions?.mapNotNull { interaction ->
            TriviaGiveawayDataSourceImpl.parseGiveaway(interaction)
        }
    }
}
