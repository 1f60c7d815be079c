package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data

import com.zendevia.channelconn.poll.LivestreamPoll
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.poll.LivestreamPollInteractResult
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A live poll from the channel: the highlighted poll is open for votes, or shown with its tally once this viewer
 * voted (the vote is kept in the data store); no highlighted poll resets the widget. Votes go out on the channel.
 */
internal class PollEventsRepositoryLiveImpl(
    private val dataSource: LivestreamPollDataSource,
    private val dataStore: PollInteractedDataStore,
) : PollEventsRepository {

    private val polls = mutableMapOf<String, LivestreamPoll>()
    private val votedHere = mutableSetOf<String>()
    private val events = MutableStateFlow<PollEvent?>(null)

    /** The channel is followed from the first observer on, for as long as that observer's coroutine runs. */
    private var following: Job? = null

    override suspend fun observeEvents(): StateFlow<PollEvent?> {
        if (following?.isActive != true) {
            following = combine(
                // Polls fresh from the server already count a vote sent from here.
                merge(dataSource.initialPollsFlow.map { it.toList() }, dataSource.newPollFlow.map { listOfNotNull(it) })
                    .onEach { fresh -> fresh.forEach { votedHere.remove(it.id) } },
                dataSource.pollHighlightEventFlow,
            ) { newPolls, highlightedId ->
                newPolls.forEach { polls[it.id] = it }
                highlightedId
            }.onEach { highlightedId -> events.value = toEvent(highlightedId) }.launchIn(CoroutineScope(currentCoroutineContext()))
        }
        return events
    }

    override suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult =
        when (val result = dataSource.pollInteract(id, selectedOption)) {
            LivestreamPollInteractResult.Success -> {
                dataStore.storePollSelectedOption(id, selectedOption)
                votedHere.add(id)
                polls[id]?.let { poll -> events.value = PollEvent.Poll.Ended(poll.toInteraction(selectedOption, voted = true)) }
                SendPollInteractionResult.Success
            }
            is LivestreamPollInteractResult.Failure.UnknownError -> SendPollInteractionResult.Failed(result.cause)
            else -> SendPollInteractionResult.Failed("No connection")
        }

    private fun toEvent(highlightedId: String): PollEvent {
        val poll = polls[highlightedId] ?: return PollEvent.Reset(null)
        val selected = dataStore.getPollSelectedOption(poll.id)
        return if (selected == null) {
            PollEvent.Poll.Launched(poll.toInteraction(null, voted = false))
        } else {
            PollEvent.Poll.Ended(poll.toInteraction(selected, voted = poll.id in votedHere))
        }
    }

    /** The poll with its tally; a vote just sent is counted in it. */
    private fun LivestreamPoll.toInteraction(selected: String?, voted: Boolean): Interaction.Poll = Interaction.Poll(
        id = id,
        prompt = prompt,
        options = options.map { option ->
            val own = voted && option.text == selected
            Interaction.Poll.PollOption(option.text, isSelected = option.text == selected, tally = (tally.answers[option.text] ?: 0) + if (own) 1 else 0)
        },
        total = tally.total + if (voted) 1 else 0,
    )
}
