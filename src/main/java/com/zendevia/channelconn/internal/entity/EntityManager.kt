/*
 * Turns raw livestream messages into entity objects and sends viewer interactions back.
 * sendInteraction packs its arguments into an "interaction" LivestreamMessage, hands it to the
 * MessageSender and maps the reply type to a result value. The two flows are built over the same
 * messageFlow with this manager passed in. The companion's type lists and parseEntity are what
 * HighlightEntityCollector and ToggleEntityCollector use to filter messages and build entities.
 */
package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.DisabledResponse
import com.zendevia.channelconn.internal.EnabledResponse
import com.zendevia.channelconn.internal.ErrorResponse
import com.zendevia.channelconn.internal.HighlightedResponse
import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.MessageSender
import com.zendevia.channelconn.poll.LivestreamPollTally

internal class EntityManager(
    messageObservable: MessageObservable,
    private val messageSender: MessageSender
) {

    /**
     * Reads messageFlow through the MessageObservable interface, as toggleFlow below does.
     */
    val highlightFlow = EntityFlow(
        messageObservable.messageFlow,
        this
    )

    val toggleFlow = EntityUpdateFlow(messageObservable.messageFlow, this)

    internal suspend fun sendInteraction(
        interactionId: String,
        value: String,
        email: String?,
        name: String?
    ): EntityInteractionResult {

        // The email and name keys are left out entirely when null, so the map carries the two
        // required keys plus whichever optional ones were given.
        val params = buildMap {
            put("interaction_id", interactionId)
            put("value", value)

            email?.let {
                put("email", email)
            }

            name?.let {
                put("name", name)
            }
        }

        val result = messageSender.sendMessage(
            LivestreamMessage("interaction", params, null)
        )

        // Each response type maps to one result, and an ErrorResponse keeps its message inside
        // UnknownError.
        return when (result) {
            is HighlightedResponse -> HighlightedResult
            is DisabledResponse -> DisabledResult
            is EnabledResponse -> EnabledResult
            is ErrorResponse -> UnknownError(result.message)
        }
    }

    companion object {

        val HIGHLIGHT_MESSAGE_TYPES = listOf(
            "giveaway_collection", "highlight_entity", "unhighlight_entity", "phx_reply"
        )

        /**
         * phx_reply is in both lists, so one reply is read by both collectors, each looking at a
         * different payload key.
         */
        val TOGGLE_MESSAGE_TYPES = listOf(
            "disable_entity", "enable_entity", "phx_reply"
        )

        /*
         * Builds an entity from its "entity_id" and "entity_type" keys; unknown types yield null.
         */
        fun parseEntity(entity: Map<*, *>): LivestreamEntity? {
            // Both casts throw if the key is missing or not a String, so only the type lookup
            // below can fall back to null.
            val entityId = entity["entity_id"] as String
            val entityType = entity["entity_type"] as String
            return when (entityType) {
                "trivia_giveaway" -> LivestreamEntity.TriviaGiveawayEntity(
                    entityId,
                    entity["winners"] as? List<*>
                )

                "trivia_giveaway_questions" -> LivestreamEntity.TriviaGiveawayQuestionEntity(
                    entityId
                )

                "trivia_giveaway_answers" -> LivestreamEntity.TriviaGiveawayRevealAnswerEntity(
                    entityId
                )

                "question" -> LivestreamEntity.QuestionEntity(entityId)
                "giveaway" -> LivestreamEntity.GiveawayEntity(
                    entityId,
                    entity["winners"] as? List<*>
                )

                "poll" -> LivestreamEntity.PollEntity(
                    entityId,
                    (entity["tally"] as? Map<*, *>)?.let {
                        // The tally map mixes per-answer counts with a "total" key. For {"a": 3,
                        // "b": 5, "total": 8} this yields answers {a=3, b=5} and total 8, and if
                        // "total" is absent, total stays 0.
                        var total = 0
                        val answers = it.mapNotNull { (key, value) ->
                            key as String
                            // Any Number is accepted and truncated by toInt, so 2.7 becomes 2,
                            // while a non-numeric value throws.
                            val count = (value as Number).toInt()
                            if (key != "total")
                                key to count
                            else {
                                total = count
                                null
                            }
                        }.toMap()

                        LivestreamPollTally(answers, total)
                    }
                )

                "product" -> LivestreamEntity.ProductEntity(entityId)
                "link" -> LivestreamEntity.LinkEntity(entityId)
                else -> null
            }
        }
    }
}
