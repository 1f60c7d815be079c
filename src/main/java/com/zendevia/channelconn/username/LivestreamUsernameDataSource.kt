/*
 * Exposes username changes as a flow and a suspending update call returning a typed result.
 */
package com.zendevia.channelconn.username

import kotlinx.coroutines.flow.Flow

interface LivestreamUsernameDataSource {
    val usernameEventFlow: Flow<LivestreamUsername>
    suspend fun updateUsername(username: String): LivestreamUsernameUpdateResult
}
