/*
 * Filters the shared message stream down to highlight-related events and re-emits them as typed
 * EntityEvent values. Each incoming value is cast to LivestreamMessage, its eventType is checked
 * against EntityManager.HIGHLIGHT_MESSAGE_TYPES, and the payload is parsed with
 * EntityManager.parseEntity into a single-entity or list event. Only non-null results reach the
 * downstream collector, so unknown types, missing payloads and unrecognised entities are silently
 * dropped.
 */
package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.LivestreamMessage
import kotlinx.coroutines.flow.FlowCollector

internal class HighlightEntityCollector(
    private val downstream: FlowCollector<Any>,
    private val handler: EntityManager
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Any value that is not a LivestreamMessage makes this cast throw.
        val message = value as LivestreamMessage

        val result: EntityEvent? = when {
            message.eventType !in EntityManager.HIGHLIGHT_MESSAGE_TYPES -> null

            message.eventType == "giveaway_collection" -> {
                val payload = message.payload["payload"] as? Map<*, *>
                payload?.let {

                    val entity = payload["entities"] as? List<*>
                    // A list with two or more entries becomes a list event. With one or zero
                    // entries, or no list, the payload map itself is parsed as one entity, so its
                    // top-level entity_id and entity_type must be present or parseEntity throws.
                    if (entity != null && entity.size > 1) {

                        // Entries of an unknown entity_type are dropped, so the list event can
                        // hold fewer entities than were sent, and an entry that is not a map
                        // throws.
                        val giveawayWithQuestions = entity.mapNotNull {
                            EntityManager.parseEntity(it as Map<*, *>)
                        }

                        return@let GiveawayEntityList(giveawayWithQuestions)
                    }

                    val entityObject = EntityManager.parseEntity(payload)
                    entityObject?.let {
                        GiveawayCollectionEntity(entityObject)
                    }
                }
            }

            message.eventType == "highlight_entity" -> {
                val payload = message.payload["payload"] as? Map<*, *>
                payload?.let {

                    val entity = payload["entities"] as? List<*>
                    if (entity != null && entity.size > 1) {

                        val giveawayWithQuestions = entity.mapNotNull {
                            EntityManager.parseEntity(it as Map<*, *>)
                        }

                        return@let HighlightEntities(giveawayWithQuestions)
                    }

                    val entityObject = EntityManager.parseEntity(payload)
                    entityObject?.let {
                        HighlightEntity(entityObject)
                    }
                }
            }

            message.eventType == "unhighlight_entity" -> {
                val payload = message.payload["payload"] as? Map<*, *>
                payload?.let {

                    val entity = payload["entities"] as? List<*>
                    if (entity != null && entity.size > 1) {

                        val giveawayWithQuestions = entity.mapNotNull {
                            EntityManager.parseEntity(it as Map<*, *>)
                        }

                        return@let UnhighlightEntities(giveawayWithQuestions)
                    }

                    val entityObject = EntityManager.parseEntity(payload)
                    entityObject?.let {
                        UnhighlightEntity(entityObject)
                    }
                }
            }

            message.eventType == "phx_reply" -> {
                // An error reply ends emit without sending anything downstream.
                if (message.status == "error") {
                    return
                } else {
                    val highlightedEntities =
                        message.payload["highlighted_entities"] as? List<Map<*, *>>

                    // With no highlighted_entities list the reply produces no event, even if
                    // open_entry_giveaway is set.
                    highlightedEntities?.let {
                        val entities =
                            highlightedEntities.mapNotNull { EntityManager.parseEntity(it) }

                        val openEntryGiveaway = message.payload["open_entry_giveaway"] as? String

                        val mutableEntityList = entities.toMutableList()

                        openEntryGiveaway?.let {
                            // A non-empty open_entry_giveaway id is appended last as a
                            // GiveawayEntity with null winners. For highlighted ["q1"] and open
                            // "g7", the reply carries [q1 entity, giveaway g7].
                            if (openEntryGiveaway.isNotEmpty())
                                mutableEntityList.add(
                                    LivestreamEntity.GiveawayEntity(
                                        openEntryGiveaway,
                                        null
                                    )
                                )
                        }

                        HighlightedEntitiesReply(mutableEntityList)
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
