package com.zendevia.channelconn.poll

/** Votes per option text, and the total, e.g. answers {a=3, b=2} and total 5. */
data class LivestreamPollTally(val answers: Map<String, Int>, val total: Int)
