/*
 * Turns the JSON body of a replay actions response into LivestreamReplayActions, which holds the
 * list of entries and an optional next page since value. Each entry is dispatched on its
 * action_type to build a LivestreamReplayAction subtype. Unknown types, missing payloads and
 * unrecognised entity types yield null, and mapNotNull drops those entries instead of failing the
 * page. A missing action_id, elapsed_time or action_type makes the org.json getters throw, which
 * aborts the whole deserialization.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.common.toList
import kotlin.collections.emptyList
import org.json.JSONObject

internal object LivestreamReplayActionsDeserializer {

    internal fun deserialize(responseJson: JSONObject): LivestreamReplayActions {
        val entries = deserializeEntries(responseJson)
        val nextPage = deserializeNextPage(responseJson)
        return LivestreamReplayActions(
            entries, nextPage
        )
    }

    private fun deserializeEntries(responseJson: JSONObject): List<LivestreamReplayAction> {
        // optJSONArray returns null when entries is missing or is not an array, so either case
        // gives an empty list.
        return responseJson.optJSONArray(ENTRIES_KEY)?.toList()?.mapNotNull { actionJson ->
            deserializeAction(actionJson)
        } ?: emptyList()
    }

    /**
     * action_id, elapsed_time and payload are read for every entry before the type is checked. An
     * entry missing action_id or elapsed_time therefore throws JSONException even when its type
     * would have been ignored.
     */
    private fun deserializeAction(actionJson: JSONObject): LivestreamReplayAction? {
        val actionId = deserializeActionId(actionJson)
        val elapsedTime = deserializeElapsedTime(actionJson)
        val payloadJson = deserializePayload(actionJson)
        return when (deserializeActionType(actionJson)) {
            // Pin and unpin need a payload object, and without one the entry becomes null. In the
            // payload, message_id and username are read with optString and so are optional, while
            // text is read with getString and throws when absent.
            PIN_MESSAGE_ACTION_TYPE -> {
                payloadJson?.let { pinnedMessageJson ->
                    val messageId = deserializeMessageId(pinnedMessageJson)
                    val text = deserializeMessageText(pinnedMessageJson)
                    val username = deserializeUsername(pinnedMessageJson)
                    LivestreamReplayAction.PinMessage(
                        messageId, actionId, elapsedTime, text, username
                    )

                }
            }

            UNPIN_MESSAGE_ACTION_TYPE -> {
                payloadJson?.let { pinnedMessageJson ->
                    val messageId = deserializeMessageId(pinnedMessageJson)
                    LivestreamReplayAction.UnpinMessage(
                        messageId, actionId, elapsedTime
                    )
                }
            }

            // Enable and disable go through deserializeLivestreamEntity, which knows only product,
            // poll and question. Any other entity type, or a missing payload, drops the entry.
            ENABLE_ENTITY_ACTION_TYPE -> {
                payloadJson?.let { enabledEntityJson ->
                    deserializeLivestreamEntity(
                        enabledEntityJson
                    )?.let { entity ->
                        LivestreamReplayAction.EnableEntity(
                            actionId,
                            elapsedTime,
                            entity
                        )
                    }
                }
            }

            DISABLE_ENTITY_ACTION_TYPE -> {
                payloadJson?.let { disableEntityJson ->
                    deserializeLivestreamEntity(disableEntityJson)?.let { entity ->
                        LivestreamReplayAction.DisableEntity(
                            actionId,
                            elapsedTime,
                            entity
                        )
                    }
                }
            }

            // Streamer join, streamer leave and complete_live_stream are built from the id and
            // elapsed time alone, so they are kept even when payload is null.
            STREAMER_JOIN_ACTION_TYPE -> LivestreamReplayAction.StreamerJoin(
                actionId,
                elapsedTime
            )

            STREAMER_LEAVE_ACTION_TYPE -> LivestreamReplayAction.StreamerLeave(
                actionId,
                elapsedTime
            )

            // Highlight and unhighlight delegate to helpers that accept both the single-entity and
            // the multi-entity payload shapes.
            HIGHLIGHT_ENTITY_ACTION_TYPE -> {
                payloadJson?.let { highlightEntityPayload ->
                    createHighlightEntity(
                        actionId,
                        elapsedTime,
                        highlightEntityPayload,
                    )
                }
            }

            UNHIGHLIGHT_ENTITY_ACTION_TYPE -> {
                payloadJson?.let { payload ->
                    createUnHighlightEntity(
                        actionId,
                        elapsedTime,
                        payload,
                    )
                }
            }

            COMPLETE_LIVE_STREAM_ACTION_TYPE -> {
                LivestreamReplayAction.CompleteLivestream(
                    actionId,
                    elapsedTime
                )
            }

            else -> null
        }
    }

    /**
     * A MultiHighlightEntity is built only when the payload's entities array yields more than one
     * recognised entity; otherwise the payload itself is read as one entity. For example, entities
     * holding a product and a poll gives a Multi action with two entities. Entities holding one
     * product and one unknown type maps to a list of size 1. The code then falls back to the
     * payload's own entity_id and entity_type, and toEntity throws if those keys are absent.
     */
    private fun createHighlightEntity(
        actionId: String,
        elapsedTime: Double,
        payloadJson: JSONObject
    ): LivestreamReplayAction? {
        val entities = payloadJson.optJSONArray(KEY_ENTITIES)?.toList()?.mapNotNull {
            it.toEntity()
        }

        return if (entities != null && entities.size > 1) {
            LivestreamReplayAction.MultiHighlightEntity(
                actionId,
                elapsedTime,
                entities
            )
        } else {
            payloadJson.toEntity()?.let { entity ->
                LivestreamReplayAction.HighlightEntity(
                    actionId = actionId,
                    elapsedTime = elapsedTime,
                    entity = entity
                )
            }
        }
    }

    /**
     * Works like createHighlightEntity: MultiUnhighlightEntity is built for more than one
     * recognised entity in entities, and UnhighlightEntity is built from the payload's own fields
     * otherwise.
     */
    private fun createUnHighlightEntity(
        actionId: String,
        elapsedTime: Double,
        payloadJson: JSONObject
    ): LivestreamReplayAction? {
        val entities = payloadJson.optJSONArray(KEY_ENTITIES)?.toList()?.mapNotNull {
            it.toEntity()
        }

        return if (entities != null && entities.size > 1) {
            LivestreamReplayAction.MultiUnhighlightEntity(
                actionId,
                elapsedTime,
                entities
            )
        } else {
            payloadJson.toEntity()?.let { entity ->
                LivestreamReplayAction.UnhighlightEntity(
                    actionId = actionId,
                    elapsedTime = elapsedTime,
                    entity = entity
                )
            }
        }
    }

    /**
     * Recognises more entity types than deserializeLivestreamEntity, including link, giveaway and
     * the trivia types. JSONObject.get throws when entity_id or entity_type is missing, and the
     * casts throw ClassCastException if either value is not a string. An unrecognised type returns
     * null.
     */
    private fun JSONObject.toEntity(): LivestreamEntity? {
        val entityId = this[ENTITY_ID_KEY] as String
        val entityType = this[ENTITY_TYPE_KEY] as String
        return when (entityType) {
            ENTITY_TYPE_PRODUCT_VALUE -> {
                LivestreamEntity.ProductEntity(
                    entityId
                )
            }

            ENTITY_TYPE_GIVEAWAY_VALUE -> {
                LivestreamEntity.GiveawayEntity(entityId, emptyList())
            }

            ENTITY_TYPE_QUESTION_VALUE -> {
                LivestreamEntity.QuestionEntity(
                    entityId
                )
            }

            ENTITY_TYPE_LINK_VALUE -> {
                LivestreamEntity.LinkEntity(
                    entityId
                )
            }

            ENTITY_TYPE_POLL_VALUE -> {
                LivestreamEntity.PollEntity(
                    entityId,
                    null
                )
            }

            ENTITY_TYPE_TRIVIA_GIVEAWAY_QUESTIONS -> {
                LivestreamEntity.TriviaGiveawayQuestionEntity(
                    entityId
                )
            }

            ENTITY_TYPE_TRIVIA_GIVEAWAY_REVEAL_ANSWER -> {
                LivestreamEntity.TriviaGiveawayRevealAnswerEntity(
                    entityId
                )
            }

            ENTITY_TYPE_TRIVIA_GIVEAWAY_VALUE -> {
                // Only the trivia_giveaway branch reads winners, indexing over the array. A
                // missing or non-array winners key gives an empty list.
                val winnersJson = this.optJSONArray(WINNERS_KEY)
                val winners = winnersJson?.let {
                    (0 until winnersJson.length()).map { index -> winnersJson.getString(index) }
                } ?: emptyList()
                LivestreamEntity.TriviaGiveawayEntity(entityId, winners)
            }

            else -> {
                null
            }
        }
    }

    /**
     * next_page is optional, and when it is absent the result is null. When next_page is present
     * but has no numeric since, optDouble returns NaN, so the caller gets NaN rather than null.
     */
    private fun deserializeNextPage(responseJson: JSONObject?): Double? {
        return responseJson?.optJSONObject(NEXT_PAGE_KEY)?.let { nextPage ->
            deserializeSince(
                nextPage
            )
        }
    }

    private fun deserializeSince(nextPageJson: JSONObject): Double = nextPageJson.optDouble(
        SINCE_KEY
    )


    private fun deserializeMessageText(messageJson: JSONObject): String {
        return messageJson.getString(MESSAGE_TEXT_KEY)
    }

    private fun deserializeUsername(messageJson: JSONObject): String {
        return messageJson.optString(USERNAME_KEY, "")
    }

    private fun deserializePayload(actionJson: JSONObject) = actionJson.optJSONObject(
        PAYLOAD_KEY
    )

    private fun deserializeElapsedTime(actionJson: JSONObject) = actionJson.getDouble(
        ELAPSED_TIME_KEY
    )

    private fun deserializeActionId(actionJson: JSONObject) = actionJson.getString(
        ACTION_ID_KEY
    )

    private fun deserializeActionType(actionJson: JSONObject) = actionJson.getString(
        ACTION_TYPE_KEY
    )

    /**
     * Used only for enable_entity and disable_entity. Unlike toEntity it reads both fields with
     * getString and maps only product, poll and question.
     */
    private fun deserializeLivestreamEntity(entityJson: JSONObject): LivestreamEntity? {
        val entityId = entityJson.getString(ENTITY_ID_KEY)
        return when (entityJson.getString(ENTITY_TYPE_KEY)) {
            ENTITY_TYPE_PRODUCT_VALUE -> LivestreamEntity.ProductEntity(
                entityId
            )

            ENTITY_TYPE_POLL_VALUE -> LivestreamEntity.PollEntity(
                entityId,
                null
            )

            ENTITY_TYPE_QUESTION_VALUE -> LivestreamEntity.QuestionEntity(
                entityId
            )

            else -> null
        }
    }

    private fun deserializeMessageId(messageJson: JSONObject): String = messageJson.optString(
        MESSAGE_ID
    )

    /**
     * These are the key names and type values of the actions JSON. Changing any of them changes
     * which fields are read or which action and entity types are matched.
     */
    private const val ACTION_ID_KEY = "action_id"
    private const val ACTION_TYPE_KEY = "action_type"
    private const val MESSAGE_TEXT_KEY = "text"
    private const val USERNAME_KEY = "username"
    private const val PAYLOAD_KEY = "payload"
    private const val ELAPSED_TIME_KEY = "elapsed_time"
    private const val PIN_MESSAGE_ACTION_TYPE = "pin_message"
    private const val MESSAGE_ID = "message_id"
    private const val UNPIN_MESSAGE_ACTION_TYPE = "unpin_message"
    private const val HIGHLIGHT_ENTITY_ACTION_TYPE = "highlight_entity"
    private const val UNHIGHLIGHT_ENTITY_ACTION_TYPE = "unhighlight_entity"
    private const val ENABLE_ENTITY_ACTION_TYPE = "enable_entity"
    private const val DISABLE_ENTITY_ACTION_TYPE = "disable_entity"
    private const val STREAMER_JOIN_ACTION_TYPE = "streamer_join"
    private const val STREAMER_LEAVE_ACTION_TYPE = "streamer_leave"
    private const val COMPLETE_LIVE_STREAM_ACTION_TYPE = "complete_live_stream"
    private const val SINCE_KEY = "since"
    private const val ENTRIES_KEY = "entries"
    private const val NEXT_PAGE_KEY = "next_page"
    private const val ENTITY_ID_KEY = "entity_id"
    private const val ENTITY_TYPE_KEY = "entity_type"
    private const val ENTITY_TYPE_PRODUCT_VALUE = "product"
    private const val ENTITY_TYPE_POLL_VALUE = "poll"
    private const val ENTITY_TYPE_QUESTION_VALUE = "question"
    private const val ENTITY_TYPE_LINK_VALUE = "link"
    private const val ENTITY_TYPE_TRIVIA_GIVEAWAY_VALUE = "trivia_giveaway"
    private const val ENTITY_TYPE_GIVEAWAY_VALUE = "giveaway"
    private const val ENTITY_TYPE_TRIVIA_GIVEAWAY_QUESTIONS = "trivia_giveaway_questions"
    private const val ENTITY_TYPE_TRIVIA_GIVEAWAY_REVEAL_ANSWER = "trivia_giveaway_answers"
    private const val WINNERS_KEY = "winners"
    private const val KEY_ENTITIES = "entities"
}
