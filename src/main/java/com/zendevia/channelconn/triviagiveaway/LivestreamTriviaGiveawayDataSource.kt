package com.zendevia.channelconn.triviagiveaway

import cy.g_2

/**
 * Same three-stream shape as LivestreamQuestionDataSource, but with no call to submit an answer.
 */
interface LivestreamTriviaGiveawayDataSource {
    /**
     * Flow that contains initial trivia giveaways
     */
    val initialTriviaGiveawaysFlow: g_2<List<LivestreamTriviaGiveaway>>

    /**
     * Flow that contains new trivia giveaway
     */
    val newTriviaGiveawayFlow: g_2<LivestreamTriviaGiveaway>

    /**
     * Flow that contains trivia giveaway highlight event
     */
    val triviaGiveawayHighlightEventFlow: g_2<LivestreamTriviaGiveawayHighlightEvent>
}
