/*
 * Contract exposing poll streams and a way to submit a chosen option.
 */
package com.zendevia.channelconn.poll

import kotlinx.coroutines.flow.Flow

interface LivestreamPollDataSource {
    val newPollFlow: Flow<LivestreamPoll?>

    val pollHighlightEventFlow: Flow<String>

    val initialPollsFlow: Flow<Set<LivestreamPoll>>

    /**
     * Suspends until the attempt resolves and returns the outcome as a result value.
     */
    suspend fun pollInteract(id: String, selectedOption: String): LivestreamPollInteractResult

}
