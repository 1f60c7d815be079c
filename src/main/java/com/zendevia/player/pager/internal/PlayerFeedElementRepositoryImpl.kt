package com.zendevia.player.pager.internal

import androidx.annotation.VisibleForTesting
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.websocket.FeedWebSocketMessage
import com.zendevia.feed.websocket.FeedWebSocketService
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerFeedElementRepositoryResult
import com.zendevia.player.pager.internal.lazy.LazyLoader
import com.zendevia.player.pager.internal.log.PlayerFeedElementRepositoryLogger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PlayerFeedElementRepositoryImpl(
    private val feedRepository: FeedRepository,
    private val feedResource: FeedResource,
    private val feedWebSocketService: FeedWebSocketService,
    private val lazyLoader: LazyLoader,
    private val logger: PlayerFeedElementRepositoryLogger,
) : PlayerFeedElementRepository {

    /**
     * A coroutine scope for the UI which is SupervisorJob to handle exceptions.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * A list of removed feed element IDs which will be updated instantly by a user
     * like [removeFeedElement] invokation. The state is merged to the playerFeedElements inside [feedElementsFlow].
     */
    private val removedElementsFlow = MutableStateFlow<List<String>>(emptyList())

    /**
     * State for the feed elements fetched from [FeedRepository.feedElements] after pagination happens.
     * Paginated values is merged with previous ones in a page, that's why it needs to be remembered.
     */
    private val playerFeedElementsFlow = MutableStateFlow<List<FeedElement>>(emptyList())

    init {
        // Messages are collected on Main, so each read-modify-write of playerFeedElementsFlow in
        // the update methods runs one at a time.
        uiScope.launch {
            feedWebSocketService.webSocketMessages
                .collect { message ->
                    when (message) {
                        is FeedWebSocketMessage.UpdateStatus -> {
                            updateStreamableStatus(
                                streamableId = message.livestreamId,
                                newStatus = message.status,
                                newReplay = message.replay,
                            )
                        }
                        is FeedWebSocketMessage.UpdatePayload -> {
                            updateStreamablePayload(
                                streamableId = message.livestreamId,
                                newPayload = message.payload,
                            )
                        }
                    }
                }
        }
    }

    /**
     * This flow emits the player feed elements without the removed ones and is
     * observed by the consumer of this repository. It is updated by:
     *  - Data update via pagination
     *  - New data update via Web Socket observation
     *  - New data update via methods like [removeFeedElement]
     */
    override val feedElementsFlow: StateFlow<List<FeedElement>> = combine(
        flow = playerFeedElementsFlow,
        flow2 = removedElementsFlow,
    ) { playerFeedElements, removedElements ->
        playerFeedElements.filterNot { removedElements.contains(it.id) }
    }.stateIn(
        scope = uiScope,
        started = SharingStarted.Eagerly,
        initialValue = emptyList(),
    )

    /**
     * This state holds the index of the playing feed element, set by
     * [loadFirstFeedElements] and [setPlayingFeedElementIndex].
     */
    private val _playingFeedElementIndexFlow = MutableStateFlow(0)

    override val playingFeedElementIndexFlow = _playingFeedElementIndexFlow

    /**
     * Subscribes to the Web Socket channel of every livestream in [feedElements].
     */
    private fun subscribeToWebSocket(feedElements: List<FeedElement>) {
        feedElements.filterIsInstance<Livestream>().forEach { livestream ->
            feedWebSocketService.channel(livestream.id)
        }
    }

    /**
     * Builds a new list instead of changing the one the StateFlow holds, so collectors see a new
     * value. Every entry equal to feedElement is replaced, not only the first.
     */
    private fun updateFeedElement(feedElement: FeedElement, newFeedElement: FeedElement) {
        playerFeedElementsFlow.value = playerFeedElementsFlow
            .value
            .toMutableList()
            .also { Collections.replaceAll(it, feedElement, newFeedElement) }
            .toList()
    }

    /**
     * Updates the existing payload (broadcast) of the livestream in [playerFeedElementsFlow] state.
     *
     * @param streamableId The ID of the livestream to be updated.
     * @param newPayload The new value of the broadcast.
     */
    @VisibleForTesting
    internal fun updateStreamablePayload(
        streamableId: String,
        newPayload: MultihostLivestreamProviderPayload,
    ) {
        val streamable = playerFeedElementsFlow.value
            .firstOrNull { element -> element.id == streamableId } as? Streamable

        // An ID that is not among the loaded player elements, such as one on a page not loaded
        // yet, is logged and the message is dropped.
        if (streamable == null) {
            logger.e("Cannot update null Streamable element payload - $streamableId", LogTarget.REMOTE)
        } else {
            val updatedStreamable = when (streamable) {
                is Livestream -> {
                    streamable.copy(
                        providerInfo = streamable.providerInfo.copy(
                            payload = newPayload
                        )
                    )
                }
                else -> streamable
            }
            updateFeedElement(streamable, updatedStreamable)
        }
    }

    /**
     * Updates the existing status of the livestream in [playerFeedElementsFlow] state.
     *
     * @param streamableId The ID of the livestream to be updated.
     * @param newStatus The event status. Null if event status does not need to be updated.
     * @param newReplay The replay info. Null if replay info does not need to be updated.
     */
    @VisibleForTesting
    internal fun updateStreamableStatus(
        streamableId: String,
        newStatus: LivestreamStatus?,
        newReplay: LivestreamReplay?,
    ) {
        val streamable = playerFeedElementsFlow.value
            .firstOrNull { element -> element.id == streamableId } as? Streamable

        if (streamable == null) {
            logger.e("Cannot update null Streamable element status - $streamableId", LogTarget.REMOTE)
        } else {
            // A COMPLETED status becomes REPLAY when a replay URL is already known or this message
            // brings a replay. For example, COMPLETED plus a non-null newReplay gives REPLAY,
            // while COMPLETED with neither gives COMPLETED. A null newStatus keeps the element's
            // current status.
            val updatedStatus = when {
                newStatus == LivestreamStatus.COMPLETED
                    && (streamable.replay?.url != null || newReplay != null) -> LivestreamStatus.REPLAY
                else -> newStatus
            } ?: streamable.status

            val updatedStreamable = when (streamable) {
                is Livestream -> {
                    streamable.copy(
                        replay = newReplay ?: streamable.replay,
                        status = updatedStatus
                    )
                }
            }

            updateFeedElement(streamable, updatedStreamable)
        }
    }

    override fun clearData() {
        // Only the Web Socket channels are left. Loaded elements and the playing index stay as
        // they are.
        feedWebSocketService.leaveAll()
    }

    /**
     * Searches the filtered list, so a removed element gives null.
     */
    override fun getFeedElementById(id: String): FeedElement? {
        return feedElementsFlow.value.firstOrNull { it.id == id }
    }

    /**
     * Reads the repository's full feed rather than the player's loaded window, and ignores removed
     * elements.
     */
    override fun getFirstFeedElement(): FeedElement? {
        return feedRepository.feedElements.value.firstOrNull()
    }

    override fun getLastFeedElement(): FeedElement? {
        return feedRepository.feedElements.value.lastOrNull()
    }

    override fun getPlayingFeedElement(): FeedElement? {
        // The index counts positions in the unfiltered list, so a removed element can still be
        // returned. Out of range gives null.
        return playerFeedElementsFlow.value.getOrNull(_playingFeedElementIndexFlow.value)
    }

    override fun getPlayingFeedElementIndex(): Int {
        return _playingFeedElementIndexFlow.value
    }

    override fun hasNext(): Boolean {
        // Checks only against the loaded window, not the whole feed.
        return playerFeedElementsFlow.value.lastIndex != _playingFeedElementIndexFlow.value
    }

    override fun hasPrev(): Boolean {
        return _playingFeedElementIndexFlow.value != 0
    }

    override suspend fun loadFirstFeedElements(selectedIndex: Int): PlayerFeedElementRepositoryResult {
        return withContext(Dispatchers.IO) {

            // Elements are already loaded.
            if (playerFeedElementsFlow.value.isNotEmpty()) {
                return@withContext PlayerFeedElementRepositoryResult.Success
            }

            // The feed is fetched only when the repository holds nothing yet. Otherwise its cached
            // elements are reused.
            if (feedRepository.feedElements.value.isEmpty()) {
                feedRepository.getFeedElements()
            }

            // Single content plays the repository's whole list. Other resources get their first
            // window from the lazy loader around selectedIndex.
            val firstFeedElements = when (feedResource) {
                is FeedResource.SingleContent -> feedRepository.feedElements.value
                else -> lazyLoader.loadFirstFeedElements(selectedIndex = selectedIndex)
            }

            playerFeedElementsFlow.value = firstFeedElements
            _playingFeedElementIndexFlow.value = selectedIndex

            // An empty result is still stored and the index still set. Channels are joined only
            // when there are elements.
            if (firstFeedElements.isEmpty()) {
                PlayerFeedElementRepositoryResult.Error.EmptyFeed
            } else {
                subscribeToWebSocket(feedElements = firstFeedElements)

                PlayerFeedElementRepositoryResult.Success
            }
        }
    }

    override suspend fun loadNextFeedElement(): PlayerFeedElementRepositoryResult {
        // Single content has nothing more to load, so it reports success and leaves the list
        // unchanged.
        return when (feedResource) {
            is FeedResource.SingleContent -> {
                // Do nothing
                PlayerFeedElementRepositoryResult.Success
            }

            else -> {
                withContext(Dispatchers.IO) {
                    val nextFeedElement = listOfNotNull(lazyLoader.loadNextFeedElement())
                    // The loaded element is appended as is, even if an equal one is already
                    // present.
                    playerFeedElementsFlow.update { it + nextFeedElement }

                    PlayerFeedElementRepositoryResult.Success
                }
            }
        }
    }

    override fun removeFeedElement(feedElementId: String) {
        // A repeated ID is appended again. Filtering uses contains, so duplicates filter the same
        // way.
        removedElementsFlow.update { it + feedElementId }
    }

    override fun setPlayingFeedElementIndex(index: Int) {
        _playingFeedElementIndexFlow.value = index

        // The index must be within the loaded player elements, or this throws. The index is stored
        // before the lookup.
        val currentFeedElement = playerFeedElementsFlow.value[index]
        feedRepository.setCurrentFeedElementIndex(feedElement = currentFeedElement)
    }
}
