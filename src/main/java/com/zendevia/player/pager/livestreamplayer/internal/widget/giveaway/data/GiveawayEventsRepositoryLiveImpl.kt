/*
 * Turns the channel's giveaway flows into widget events. Giveaways from the initial batch and each
 * new one are gathered in a set. Each time either that source or the highlighted id emits, the
 * highlighted id is looked up in the set, taking the newest match. The data store picks Launched
 * or Answered. sendGiveawayAnswer records an entry there only after the channel accepts it, so
 * later emissions for that giveaway come out as Answered.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.data

import com.zendevia.channelconn.giveaway.LivestreamGiveaway
import com.zendevia.channelconn.giveaway.LivestreamGiveawayDataSource
import com.zendevia.channelconn.giveaway.LivestreamGiveawayInteractResult
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.giveaway.data.datastore.GiveawayAnsweredDataStore
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.common.widget.giveaway.domain.model.GiveawayEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * A live giveaway from the channel: the highlighted giveaway is launched (or shown as entered when this viewer
 * already entered it); no highlighted giveaway resets the widget. Entries go out on the channel; one the channel
 * does not take throws with the reason.
 */
internal class GiveawayEventsRepositoryLiveImpl(
    private val dataSource: LivestreamGiveawayDataSource,
    private val dataStore: GiveawayAnsweredDataStore,
) : GiveawayEventsRepository {

    /**
     * Only grows while the flow runs. As a set it skips a giveaway equal to one it already holds,
     * and its insertion order is what lastOrNull walks.
     */
    private val giveaways: MutableSet<LivestreamGiveaway> = mutableSetOf()

    override suspend fun observeEvents(): Flow<GiveawayEvent> = combine(
        merge(dataSource.initialGiveawaysFlow, dataSource.newGiveawayFlow.filterNotNull().map { listOf(it) }),
        dataSource.giveawayHighlightEventFlow,
    ) { newGiveaways, highlightedId ->
        giveaways.addAll(newGiveaways)
        // A highlight that arrives before its giveaway finds nothing here. It resolves later,
        // because combine runs again when a new list carries that giveaway.
        when (val giveaway = highlightedId?.let { id -> giveaways.lastOrNull { it.id == id } }) {
            // A null id means nothing is highlighted and gives Reset. An id not yet known gives
            // null, which filterNotNull drops; distinctUntilChanged then drops repeats of the last
            // event.
            null -> if (highlightedId == null) GiveawayEvent.Reset(null) else null
            else -> if (dataStore.isGiveawayAnswered(giveaway.id)) {
                GiveawayEvent.Giveaway.Answered(giveaway.toInteraction())
            } else {
                GiveawayEvent.Giveaway.Launched(giveaway.toInteraction())
            }
        }
    }.filterNotNull().distinctUntilChanged()

    override suspend fun sendGiveawayAnswer(id: String, email: String, name: String) {
        // Only Success stores the answer. Every failure throws IllegalStateException through
        // error, with the cause as the message for UnknownError, so callers must catch it.
        when (val result = dataSource.giveawayInteract(id, email, name)) {
            LivestreamGiveawayInteractResult.Success -> dataStore.storeGiveawayAnswered(id)
            LivestreamGiveawayInteractResult.Failure.NoConnection -> error("No connection")
            LivestreamGiveawayInteractResult.Failure.TimeOut -> error("Timeout")
            is LivestreamGiveawayInteractResult.Failure.UnknownError -> error(result.cause)
        }
    }

    private fun LivestreamGiveaway.toInteraction() = Interaction.Giveaway(
        id = id,
        prompt = prompt,
        giveawayCelebrationEmoji = giveawayCelebrationEmoji,
        winners = null,
        termsAndConditions = termsAndConditions,
        winnersCount = winnersCount,
    )
}
