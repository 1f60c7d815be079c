/*
 * Builds the key-value payload sent with livestream tracking events. build starts with the
 * stream's id, active flag, elapsed time, status and variant. It then asks
 * getHighlightedEntityPayload for a nested map naming at most one entity, and adds it under
 * highlighted_entity only when that map is not null.
 */
package com.zendevia.player.pager.livestreamplayer.internal.eventtracking

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.livestream.toPayloadValue

internal object LivestreamEventPayloadBuilder {
    private const val HIGHLIGHTED_ENTITY = "highlighted_entity"
    private const val HIGHLIGHTED_ENTITY_TYPE = "entity_type"
    private const val HIGHLIGHTED_ENTITY_ID = "_entity_id"
    private const val ELAPSED_TIME = "elapsed_time"
    private const val IS_ACTIVE = "is_active"
    private const val VARIANT = "variant"

    private const val TYPE_PRODUCT = "product"
    private const val TYPE_POLL = "poll"
    private const val TYPE_QUESTION = "question"

    private fun createPayloadJson(id: String, type: String): Map<String, Any> {
        return mapOf(
            HIGHLIGHTED_ENTITY_ID to id,
            HIGHLIGHTED_ENTITY_TYPE to type
        )
    }

    /**
     * Picks one entity in a fixed order: a launched poll comes before a launched question, which
     * comes before the first highlighted product. Returns null when none applies. For example,
     * with no poll, a set question and a non-empty product list, the result holds the question's
     * id and the type question.
     */
    private fun getHighlightedEntityPayload(
        highlightedProducts: List<LivestreamProduct>,
        poll: Interaction.Poll?,
        question: Interaction.Question?
    ): Map<String, Any>? {
        // Each when branch below assigns both values exactly once, and the else branch returns
        // early, so both are set before createPayloadJson runs.
        val id: String
        val type: String

        when {
            poll != null -> {
                id = poll.id
                type = TYPE_POLL
            }
            question != null -> {
                id = question.id
                type = TYPE_QUESTION
            }
            highlightedProducts.isNotEmpty() -> {
                id = highlightedProducts.first().id
                type = TYPE_PRODUCT
            }
            else -> return null
        }

        return createPayloadJson(id, type)
    }

    fun build(
        streamable: Streamable,
        elapsedTime: Double,
        isActive: Boolean,
        highlightedProducts: List<LivestreamProduct>,
        launchedPoll: Interaction.Poll?,
        launchedQuestion: Interaction.Question?
    ): Map<String, Any> {
        // The map is mutable so the optional highlighted-entity entry can be put in after it is
        // created; elapsedTime is sent as its string form.
        return mutableMapOf<String, Any>(
            "_live_stream_id" to streamable.id,
            IS_ACTIVE to isActive,
            ELAPSED_TIME to elapsedTime.toString(),
            "live_stream_status" to streamable.status.toPayloadValue(),
            VARIANT to streamable.variant
        ).apply {
            getHighlightedEntityPayload(
                highlightedProducts = highlightedProducts,
                poll = launchedPoll,
                question = launchedQuestion
            )?.let {
                put(HIGHLIGHTED_ENTITY, it)
            }
        }
    }
}
