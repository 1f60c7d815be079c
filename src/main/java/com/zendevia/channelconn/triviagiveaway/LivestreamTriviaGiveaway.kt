/*
 * Describes one trivia giveaway: its prompt, optional description and terms, celebration emoji,
 * winner count and its questions.
 */
package com.zendevia.channelconn.triviagiveaway

data class LivestreamTriviaGiveaway(
    val id: String,
    val prompt: String,
    val description: String?,
    val giveawayCelebrationEmoji: String,
    val winnersCount: Int,
    val termsAndConditions: String?,
    val questions: List<LivestreamTriviaGiveawayQuestion>,
)
