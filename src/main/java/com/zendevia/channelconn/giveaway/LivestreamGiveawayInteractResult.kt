/*
 * Outcome of a giveaway interaction, either a single Success object or one of three Failure kinds,
 * where only UnknownError carries a cause text.
 */
package com.zendevia.channelconn.giveaway

public sealed interface LivestreamGiveawayInteractResult {
    public object Success : LivestreamGiveawayInteractResult

    public sealed interface Failure : LivestreamGiveawayInteractResult {
        public object NoConnection : Failure
        public object TimeOut : Failure
        public data class UnknownError(public val cause: String) : Failure
    }
}
