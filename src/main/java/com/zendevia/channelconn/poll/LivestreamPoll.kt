/*
 * Immutable poll value bundling its id, prompt, option list and tally.
 */
package com.zendevia.channelconn.poll

data class LivestreamPoll(
    val id: String,
    val prompt: String,
    val options: List<LivestreamPollOption>,
    val tally: LivestreamPollTally

)
