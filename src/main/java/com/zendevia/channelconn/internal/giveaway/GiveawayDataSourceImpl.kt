/*
 * Turns the channel's messages into giveaway data. The join reply and "create_interaction" pushes
 * are parsed into LivestreamGiveaway objects. EntityManager's highlight events are reduced to the
 * id of the giveaway on show. Entering a giveaway goes through EntityManager.sendInteraction, and
 * its result is mapped to the public result type.
 */
package com.zendevia.channelconn.internal.giveaway

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.giveaway.LivestreamGiveaway
import com.zendevia.channelconn.giveaway.LivestreamGiveawayDataSource
import com.zendevia.channelconn.giveaway.LivestreamGiveawayInteractResult
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.entity.DisabledResult
import com.zendevia.channelconn.internal.entity.EnabledResult
import com.zendevia.channelconn.internal.entity.EntityManager
import com.zendevia.channelconn.internal.entity.GiveawayCollectionEntity
import com.zendevia.channelconn.internal.entity.HighlightedEntitiesReply
import com.zendevia.channelconn.internal.entity.HighlightedResult
import com.zendevia.channelconn.internal.entity.UnhighlightEntity
import com.zendevia.channelconn.internal.entity.UnknownError
import com.zendevia.channelconn.internal.entity.highlighted
import com.zendevia.channelconn.internal.entity.initialInteractions
import com.zendevia.channelconn.internal.entity.newInteractions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

/** Giveaways: "giveaway" interactions; the highlight flow gives the highlighted giveaway's id, null when none is. */
internal class GiveawayDataSourceImpl(
    messageObservable: MessageObservable,
    private val entityManager: EntityManager
) : LivestreamGiveawayDataSource {
    /**
     * Requires messageObservable to be a LivestreamWebSocketControllerImpl; any other
     * implementation makes construction throw ClassCastException.
     */
    private val messages = (messageObservable as LivestreamWebSocketControllerImpl).messageFlow
    override val initialGiveawaysFlow: Flow<List<LivestreamGiveaway>> = messages.initialInteractions(::parseGiveaway)
    /**
     * newInteractions uses mapNotNull, which drops the nulls parseGiveaway returns for other
     * interaction types, so no null reaches this flow from here.
     */
    override val newGiveawayFlow: Flow<LivestreamGiveaway?> = messages.newInteractions(::parseGiveaway)
    /**
     * Uses transform rather than mapNotNull because null is a value to emit here, meaning no
     * giveaway is highlighted. Events that touch no giveaway emit nothing. For example,
     * HighlightEntities of a link, giveaway g1 and giveaway g2 emits g1's id.
     */
    override val giveawayHighlightEventFlow: Flow<String?> = entityManager.highlightFlow.transform { event ->
        when {
            event is UnhighlightEntity -> if (event.entity is LivestreamEntity.GiveawayEntity) emit(null)
            event is GiveawayCollectionEntity -> emit(event.entity.id)
            // A HighlightedEntitiesReply always emits, so a reply with no giveaway resets to null.
            // This branch sits before else, where a reply without a giveaway would emit nothing.
            event is HighlightedEntitiesReply -> emit(event.entities.filterIsInstance<LivestreamEntity.GiveawayEntity>().firstOrNull()?.id)
            else -> event.highlighted?.let { entities -> entities.filterIsInstance<LivestreamEntity.GiveawayEntity>().firstOrNull()?.let { emit(it.id) } }
        }
    }

    /**
     * The second argument is the slot that polls and questions fill with their answer. A giveaway
     * sends an empty one along with the entrant's email and name.
     */
    override suspend fun giveawayInteract(id: String, email: String, name: String): LivestreamGiveawayInteractResult =
        when (val result = entityManager.sendInteraction(id, "", email, name)) {
            HighlightedResult -> LivestreamGiveawayInteractResult.Success
            DisabledResult -> LivestreamGiveawayInteractResult.Failure.NoConnection
            EnabledResult -> LivestreamGiveawayInteractResult.Failure.TimeOut
            is UnknownError -> LivestreamGiveawayInteractResult.Failure.UnknownError(result.cause)
        }

    /**
     * Any id value becomes text through toString, and a missing one becomes "null". winnersCount
     * defaults to 1, and a fractional number is truncated, so 2.0 gives 2.
     */
    private fun parseGiveaway(map: Map<String, Any?>): LivestreamGiveaway? =
        if (map["interaction_type"] != "giveaway") null else LivestreamGiveaway(
            id = map["id"].toString(),
            prompt = map["prompt"] as? String ?: "",
            description = map["giveaway_description"] as? String,
            giveawayCelebrationEmoji = map["giveaway_celebration_emoji"] as? String ?: "",
            winnersCount = (map["giveaway_winners_count"] as? Number)?.toInt() ?: 1,
            termsAndConditions = map["terms_and_conditions_url"] as? String,
        )
}
