/*
 * Contract for a giveaway feed: existing giveaways, newly announced ones and highlighted giveaway
 * ids arrive as flows, and entries are submitted through giveawayInteract.
 */
package com.zendevia.channelconn.giveaway

import kotlinx.coroutines.flow.Flow

public interface LivestreamGiveawayDataSource {
    public val initialGiveawaysFlow: Flow<List<LivestreamGiveaway>>
    public val newGiveawayFlow: Flow<LivestreamGiveaway?>
    public val giveawayHighlightEventFlow: Flow<String?>

    /**
     * Submits an email and name for the giveaway with the given id; the outcome is reported as a
     * result value.
     */
    public suspend fun giveawayInteract(id: String, email: String, name: String): LivestreamGiveawayInteractResult
}
