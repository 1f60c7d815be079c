/*
 * Builds poll data from the channel. Interactions of type poll, from the join reply and
 * "create_interaction", are parsed with their options and vote tally. EntityManager's highlight
 * events become the id of the highlighted poll. Votes are sent through
 * EntityManager.sendInteraction, and its result is mapped to LivestreamPollInteractResult.
 */
package com.zendevia.channelconn.internal.poll

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.entity.DisabledResult
import com.zendevia.channelconn.internal.entity.EnabledResult
import com.zendevia.channelconn.internal.entity.EntityManager
import com.zendevia.channelconn.internal.entity.HighlightedEntitiesReply
import com.zendevia.channelconn.internal.entity.HighlightedResult
import com.zendevia.channelconn.internal.entity.UnhighlightEntity
import com.zendevia.channelconn.internal.entity.UnknownError
import com.zendevia.channelconn.internal.entity.highlighted
import com.zendevia.channelconn.internal.entity.initialInteractions
import com.zendevia.channelconn.internal.entity.newInteractions
import com.zendevia.channelconn.poll.LivestreamPoll
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.poll.LivestreamPollInteractResult
import com.zendevia.channelconn.poll.LivestreamPollOption
import com.zendevia.channelconn.poll.LivestreamPollTally
import com.zendevia.common.player.PlayerVersion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/** Polls: "poll" interactions; the highlight flow gives the highlighted poll's id, "" when none is. */
internal class PollDataSourceImpl(
    val playerVersion: PlayerVersion,
    messageObservable: MessageObservable,
    private val entityManager: EntityManager
) : LivestreamPollDataSource {
    /**
     * Requires a LivestreamWebSocketControllerImpl, or construction throws ClassCastException.
     */
    private val messages = (messageObservable as LivestreamWebSocketControllerImpl).messageFlow
    override val newPollFlow: Flow<LivestreamPoll?> = messages.newInteractions(::parsePoll)
    override val initialPollsFlow: Flow<Set<LivestreamPoll>> = messages.initialInteractions(::parsePoll).map { it.toSet() }
    /**
     * mapNotNull drops null, so "" marks that no poll is highlighted; it is sent on a poll's
     * unhighlight and on a join reply with no poll. A highlight with no poll in it emits nothing,
     * while HighlightEntities of polls p1 and p2 emits p1's id.
     */
    override val pollHighlightEventFlow: Flow<String> = entityManager.highlightFlow.mapNotNull { event ->
        when (event) {
            is UnhighlightEntity -> if (event.entity is LivestreamEntity.PollEntity) "" else null
            is HighlightedEntitiesReply -> event.entities.filterIsInstance<LivestreamEntity.PollEntity>().firstOrNull()?.id ?: ""
            else -> event.highlighted?.filterIsInstance<LivestreamEntity.PollEntity>()?.firstOrNull()?.id
        }
    }

    /**
     * The selected option goes in the answer slot; polls send no email or name.
     */
    override suspend fun pollInteract(id: String, selectedOption: String): LivestreamPollInteractResult =
        when (val result = entityManager.sendInteraction(id, selectedOption, null, null)) {
            HighlightedResult -> LivestreamPollInteractResult.Success
            DisabledResult -> LivestreamPollInteractResult.Failure.NoConnection
            EnabledResult -> LivestreamPollInteractResult.Failure.TimeOut
            is UnknownError -> LivestreamPollInteractResult.Failure.UnknownError(result.cause)
        }

    private fun parsePoll(map: Map<String, Any?>): LivestreamPoll? {
        if (map["interaction_type"] != "poll") return null
        // Options keep only entries that are maps with a String "text"; any other entry is
        // skipped.
        val options = (map["options"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("text") as? String }
        // Every tally key except "total" is an option count, and such a value that is not a number
        // makes the cast throw. For example, {a=3, b=2, total=5} gives answers {a=3, b=2} and
        // total 5; no tally gives an empty one with total 0.
        val tally = (map["tally"] as? Map<*, *>)?.let { t ->
            LivestreamPollTally(t.filterKeys { it != "total" }.map { (k, v) -> k.toString() to (v as Number).toInt() }.toMap(), (t["total"] as? Number)?.toInt() ?: 0)
        } ?: LivestreamPollTally(emptyMap(), 0)
        // A missing id becomes the text "null".
        return LivestreamPoll(map["id"].toString(), map["prompt"] as? String ?: "", options.map { LivestreamPollOption(it) }, tally)
    }
}
