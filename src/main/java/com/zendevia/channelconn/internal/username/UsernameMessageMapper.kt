/*
 * Filters and converts raw livestream messages into LivestreamUsername events for a single
 * downstream collector. Only a "phx_reply" whose status is not "error" and whose payload
 * "username" is a String gives an event; every other message is dropped. A reply is judged against
 * stored state: when the customized-username mark is set, it is valid only if it equals the stored
 * username.
 */
package com.zendevia.channelconn.internal.username

import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.username.LivestreamUsername
import kotlinx.coroutines.flow.FlowCollector

internal class UsernameMessageMapper(
    private val upstream: FlowCollector<LivestreamUsername>,
    private val dataSource: UsernameDataSourceImpl
) : FlowCollector<LivestreamMessage> {
    override suspend fun emit(value: LivestreamMessage) {
        val username = if (value.eventType in UsernameDataSourceImpl.handledEvents)
            when (value.eventType) {
                "phx_reply" -> {
                    // A null status passes this check, so only an explicit "error" rejects the
                    // reply.
                    if (value.status != "error" && value.payload["username"] is String) {
                        val username = value.payload["username"] as String
                        // If "username_info" is missing or is not a map, the hydrated name is null
                        // and the event is still emitted.
                        val hydratedUsername =
                            (value.payload["username_info"] as? Map<*, *>)?.get("hydrated_username") as? String
                        // A customized username is only valid while it still matches the stored one
                        val isValidUsername =
                            !dataSource.usernameStorage.isMarkCustomizedUsername() || username == dataSource.usernameStorage.getUsername()
                        // Hydration errors are read only for an invalid name, so a valid reply
                        // always has a null error.
                        val hydrationErrors =
                            if (!isValidUsername) (value.payload["username_info"] as? Map<*, *>)?.get("hydration_errors") as? String else null
                        LivestreamUsername(
                            username = username,
                            errorUsername = hydratedUsername,
                            isSame = isValidUsername,
                            error = hydrationErrors,
                        )
                    } else {
                        null
                    }
                }

                else -> null
            }
        else null
        // Only built events reach the collector, so dropped messages cause no emission.
        if (username != null) {
            upstream.emit(username)
        }
    }
}
