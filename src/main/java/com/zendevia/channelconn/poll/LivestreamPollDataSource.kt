package com.zendevia.channelconn.poll

import cy.g_2

interface LivestreamPollDataSource {
    val newPollFlow: g_2<LivestreamPoll?>

    val pollHighlightEventFlow: g_2<String>

    val initialPollsFlow: g_2<Set<LivestreamPoll>>

    /**
     * The outcome comes back as a result value, not a Boolean.
     */
    suspend fun pollInteract(id: String, selectedOption: String): LivestreamPollInteractResult

}
