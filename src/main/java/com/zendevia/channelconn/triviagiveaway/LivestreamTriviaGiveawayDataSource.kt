package com.zendevia.channelconn.triviagiveaway

import kotlinx.coroutines.flow.Flow

/**
 * Same three-stream shape as LivestreamQuestionDataSource, but with no call to submit an answer.
 */
interface LivestreamTriviaGiveawayDataSource {
    /**
     * Flow that contains initial trivia giveaways
     */
    val initialTriviaGiveawaysFlow: Flow<List<LivestreamTriviaGiveaway>>

    /**
     * Flow that contains new trivia giveaway
     */
    val newTriviaGiveawayFlow: Flow<LivestreamTriviaGiveaway>

    /**
     * Flow that contains trivia giveaway highlight event
     */
    val triviaGiveawayHighlightEventFlow: Flow<LivestreamTriviaGiveawayHighlightEvent>
}
