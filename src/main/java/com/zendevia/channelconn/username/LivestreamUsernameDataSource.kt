package com.zendevia.channelconn.username

import cy.g_2

interface LivestreamUsernameDataSource {
    val usernameEventFlow: g_2<*>
    /**
     * Outcomes come back as a result value; a failed update is one of the Failure cases.
     */
    suspend fun updateUsername(username: String): LivestreamUsernameUpdateResult
}
