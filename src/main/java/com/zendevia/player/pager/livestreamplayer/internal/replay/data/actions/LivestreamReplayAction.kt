/*
 * Defines a closed set of immutable action records, each with an identifier and an elapsed-time
 * value, so code consuming them can branch with an exhaustive when over the subtypes.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.channelconn.LivestreamEntity

/**
 * Being sealed, subtypes can only be added in this package and module, and each new one breaks
 * exhaustive when expressions until they handle it.
 */
internal sealed interface LivestreamReplayAction {
    /**
     * Declared here so callers can read the id and time from any action without checking its
     * concrete type.
     */
    val actionId: String
    val elapsedTime: Double

    data class StreamerJoin(override val actionId: String, override val elapsedTime: Double) :
        LivestreamReplayAction

    data class StreamerLeave(override val actionId: String, override val elapsedTime: Double) :
        LivestreamReplayAction

    data class EnableEntity(
        override val actionId: String,
        override val elapsedTime: Double,
        val entity: LivestreamEntity,
    ) :
        LivestreamReplayAction

    data class DisableEntity(
        override val actionId: String,
        override val elapsedTime: Double,
        val entity: LivestreamEntity,
    ) :
        LivestreamReplayAction

    /**
     * messageId comes before actionId here, so positional calls can silently swap these two String
     * values; named arguments avoid that.
     */
    data class PinMessage(
        val messageId: String,
        override val actionId: String,
        override val elapsedTime: Double,
        val messageText: String,
        val username: String,
    ) : LivestreamReplayAction

    /**
     * Carries only the messageId, without the text or username that PinMessage holds.
     */
    data class UnpinMessage(
        val messageId: String, override val actionId: String,
        override val elapsedTime: Double
    ) : LivestreamReplayAction

    data class HighlightEntity(
        override val actionId: String,
        override val elapsedTime: Double,
        val entity: LivestreamEntity,
    ) : LivestreamReplayAction

    data class UnhighlightEntity(
        override val actionId: String,
        override val elapsedTime: Double,
        val entity: LivestreamEntity,
    ) : LivestreamReplayAction

    data class CompleteLivestream(override val actionId: String, override val elapsedTime: Double) :
        LivestreamReplayAction

    /**
     * The list type allows it to be empty.
     */
    data class MultiHighlightEntity(
        override val actionId: String,
        override val elapsedTime: Double,
        val entities: List<LivestreamEntity>,
    ) : LivestreamReplayAction

    data class MultiUnhighlightEntity(
        override val actionId: String,
        override val elapsedTime: Double,
        val entities: List<LivestreamEntity>,
    ) : LivestreamReplayAction
}
