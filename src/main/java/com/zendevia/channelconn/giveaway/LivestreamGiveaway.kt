/*
 * Immutable description of one livestream giveaway, including its prompt, winner count and
 * optional terms and description.
 */
package com.zendevia.channelconn.giveaway

public data class LivestreamGiveaway(
    val id: String,
    val prompt: String,
    val description: String?,
    val giveawayCelebrationEmoji: String,
    val winnersCount: Int,
    val termsAndConditions: String?,
)
