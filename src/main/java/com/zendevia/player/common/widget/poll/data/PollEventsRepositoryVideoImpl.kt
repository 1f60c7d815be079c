/*
 * Tracks the first poll attached to one video and publishes its state as one flow of poll events.
 * observeEvents must run first: it loads the video's feed element, keeps the poll it finds in a
 * field, and sets the first event depending on whether a chosen option was saved for that poll.
 * pollInteract reads that kept poll, submits the answer, saves the choice and pushes an Ended
 * event with a tally. Both methods write the same flow, which observeEvents hands out read-only.
 */
package com.zendevia.player.common.widget.poll.data

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Video
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.model.PollSubmitResult
import com.zendevia.player.common.widget.poll.data.model.PollTallyFetchResult
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.SendPollInteractionResult
import com.zendevia.player.common.widget.poll.domain.model.PollEvent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PollEventsRepositoryVideoImpl(
    private val videoId: String,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val service: PollInteractionService,
    private val dataStore: PollInteractedDataStore,
    private val logger: PlayerLogger
) : PollEventsRepository {

    /**
     * Set only by observeEvents; while it is null, pollInteract fails with "Poll not found".
     */
    private var poll: Interaction.Poll? = null
    private val pollEvents: MutableStateFlow<PollEvent?> = MutableStateFlow(null)

    private fun copyWithSelectedOption(
        poll: Interaction.Poll,
        selectedOption: String
    ): Interaction.Poll {
        return poll.copy(
            options = poll.options.map {
                // Marks every option whose text equals the choice and clears all others, so an
                // earlier selection is dropped; if no text matches, no option is selected.
                it.copy(isSelected = it.text == selectedOption)
            }
        )
    }

    /**
     * On failure this logs a warning and returns null instead of throwing, so callers fall back to
     * Reset(null).
     */
    private suspend fun fetchPollTally(poll: Interaction.Poll, selectedOption: String): Interaction.Poll? = when (val result = service.fetchTally(poll)) {
        is PollTallyFetchResult.Success -> copyWithSelectedOption(result.pollTally, selectedOption)
        is PollTallyFetchResult.Failed -> {
            logger.w("Error fetching poll tally", throwable = result.throwable)
            null
        }
    }

    override suspend fun observeEvents(): StateFlow<PollEvent?> = withContext(Dispatchers.IO) {
        // Throws IllegalArgumentException when no element exists for videoId.
        val feedElement = requireNotNull(playerFeedElementRepository.getFeedElementById(videoId)) {
            "Feed element not found"
        }

        // A non-Video element, or a video with no poll interactions, leaves poll null.
        poll = (feedElement as? Video)
            ?.interactions
            ?.filterIsInstance<Interaction.Poll>()
            ?.firstOrNull()

        poll?.let { poll ->
            when (val selectedOption = dataStore.getPollSelectedOption(poll.id)) {
                null -> {
                    pollEvents.value = PollEvent.Reset(PollEvent.Poll.Launched(poll))
                }
                else -> {
                    fetchPollTally(poll, selectedOption)?.also { updatedPoll ->
                        pollEvents.value = PollEvent.Poll.Ended(updatedPoll)
                    } ?: run {
                        pollEvents.value = PollEvent.Reset(null)
                    }
                }
            }
        } ?: run {
            pollEvents.value = PollEvent.Reset(null)
        }

        pollEvents.asStateFlow()
    }

    override suspend fun pollInteract(id: String, selectedOption: String): SendPollInteractionResult = withContext(Dispatchers.IO) {
        // Copied to a local so the checks and calls below all use the same poll even if
        // observeEvents replaces the field meanwhile.
        val poll = this@PollEventsRepositoryVideoImpl.poll ?: return@withContext SendPollInteractionResult.Failed("Poll not found")

        if (poll.id != id) {
            return@withContext SendPollInteractionResult.Failed("Poll id mismatch")
        }

        when (val result = service.submitInteraction(poll, selectedOption)) {
            is PollSubmitResult.Success -> {
                dataStore.storePollSelectedOption(id, selectedOption)
                val updatedPoll = copyWithSelectedOption(result.pollTally, selectedOption)
                pollEvents.value = PollEvent.Poll.Ended(updatedPoll)
                SendPollInteractionResult.Success
            }
            is PollSubmitResult.AlreadyAnswered -> {
                // The choice is saved here too, and the tally is fetched separately; if that fetch
                // fails, events reset while the caller still gets AlreadyAnswered.
                dataStore.storePollSelectedOption(id, selectedOption)
                fetchPollTally(poll, selectedOption)?.also { updatedPoll ->
                    pollEvents.value = PollEvent.Poll.Ended(updatedPoll)
                } ?: run {
                    pollEvents.value = PollEvent.Reset(null)
                }
                SendPollInteractionResult.AlreadyAnswered
            }
            is PollSubmitResult.Failed -> SendPollInteractionResult.Failed(result.throwable?.message ?: "Unknown error")
        }
    }
}
