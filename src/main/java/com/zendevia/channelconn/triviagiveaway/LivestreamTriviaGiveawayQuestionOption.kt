/*
 * One answer choice; isCorrect marks the right one, confetti is nullable.
 */
package com.zendevia.channelconn.triviagiveaway

data class LivestreamTriviaGiveawayQuestionOption(val text: String, val confetti: String?, val isCorrect: Boolean)
