/*
 * One trivia question: an id, answer options and a nullable prompt.
 */
package com.zendevia.channelconn.triviagiveaway

data class LivestreamTriviaGiveawayQuestion(val id: String, val options: List<LivestreamTriviaGiveawayQuestionOption>, val prompt: String?)
