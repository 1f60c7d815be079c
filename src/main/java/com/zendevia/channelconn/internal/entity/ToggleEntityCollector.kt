/*
 * Filters the shared message stream to enable and disable events, turning each into an
 * EntityToggleEvent with EntityManager.parseEntity and emitting only non-null results downstream.
 */
package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.internal.LivestreamMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ToggleEntityCollector(
    private val downstream: FlowCollector<Any>,
    private val handler: EntityManager
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        val message = value as LivestreamMessage

        val result: EntityToggleEvent? = when {
            message.eventType !in EntityManager.TOGGLE_MESSAGE_TYPES -> null
            message.eventType == "disable_entity" -> {
                // Unlike the reply branch, this cast is not safe: a missing or non-map payload
                // throws instead of being skipped.
                val payload = message.payload["payload"] as Map<*, *>
                val entity = EntityManager.parseEntity(payload)

                entity?.let {
                    DisableEntity(entity)
                }
            }

            message.eventType == "enable_entity" -> {
                val payload = message.payload["payload"] as Map<*, *>
                val entity = EntityManager.parseEntity(payload)

                entity?.let {
                    EnableEntity(entity)
                }
            }

            message.eventType == "phx_reply" -> {
                // Error replies end emit with nothing sent. Other replies without a
                // disabled_entities list produce no event, and unknown entity types in the list
                // are dropped.
                if (message.status == "error") {
                    return
                } else {
                    val disabledEntities =
                        message.payload["disabled_entities"] as? List<Map<*, *>>

                    disabledEntities?.let {
                        val entities =
                            disabledEntities.mapNotNull { EntityManager.parseEntity(it) }
                        // An empty list still yields a DisableEntities event with no entities.
                        DisableEntities(entities)
                    }
                }
            }

            else -> null
        }

        result?.let {
            downstream.emit(it)
        }
    }
}
