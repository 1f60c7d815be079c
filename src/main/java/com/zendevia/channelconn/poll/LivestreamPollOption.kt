/*
 * Single poll option, whose equality depends on its text alone.
 */
package com.zendevia.channelconn.poll

data class LivestreamPollOption(
    val text: String,
)
