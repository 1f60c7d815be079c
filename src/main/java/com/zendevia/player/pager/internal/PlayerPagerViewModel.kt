/*
 * Turns the feed repository's elements and playing index, together with local loading and error
 * flags, into one pager State. Each element becomes a PagerItem whose type depends on whether it
 * is a video or on the livestream's status. onCreate sets the sound, starts the first load and
 * begins watching the playing index, so the shared view model hears which page was left. The
 * navigation callbacks move the repository's playing index, and a dismissal goes out through
 * actionsFlow. The repository holds the shared feed state, and lastPlayingIndex remembers the page
 * that was showing before.
 */
package com.zendevia.player.pager.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerFeedElementRepositoryResult
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.pager.PagerItem
import com.zendevia.player.pager.PagerItem.ItemType
import com.zendevia.player.pager.internal.log.PlayerPagerLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions", "LongParameterList")
internal class PlayerPagerViewModel(
    internal val playerFeedElementRepository: PlayerFeedElementRepository,
    private val autoPlayOnComplete: Boolean,
    private val valsaRaObservable: ValsaRaObservable,
    private val audioStateObservable: AudioStateObservable,
    internal val playerSharedViewModel: PlayerSharedViewModel,
    private val showMuteButton: Boolean,
    private val livestreamPlayerFactory: LivestreamPlayerFactory,
    private val eventFilterDataStore: EventFilterDataStore,
    private val logger: PlayerPagerLogger,
    private val videoAnalystsReporter: VideoAnalystsReporter,
) : ViewModel() {

    /**
     * It has no replay, so a DismissPlayer emitted while nothing collects actionsFlow is not kept
     * for later collectors.
     */
    private val _actionsFlow = MutableSharedFlow<Action>()
    val actionsFlow: Flow<Action> = _actionsFlow

    private val isLoadingFlow = MutableStateFlow(false)
    private val isErrorFlow = MutableStateFlow<PlayerFeedElementRepositoryResult.Error?>(null)
    /**
     * It is null until the first index is collected, so the first page shown never triggers a
     * page-changed notification.
     */
    internal var lastPlayingIndex: Int? = null

    /**
     * combine waits until all four sources have emitted. Until then, and while there are no
     * subscribers, the initial State() is the value. WhileSubscribed() with no timeout stops the
     * upstream as soon as the last subscriber leaves. Every emission maps all elements to new
     * PagerItems.
     */
    val viewStateFlow: StateFlow<State> = combine(
        isLoadingFlow,
        isErrorFlow,
        playerFeedElementRepository.feedElementsFlow,
        playerFeedElementRepository.playingFeedElementIndexFlow
    ) { isLoading, error, elements, index ->
        State(
            pagerItems = elements.map { toPagerItem(it) },
            currentIndex = index,
            isLoading = isLoading,
            isError = error != null
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = State()
    )

    val currentElementIndex get() = playerFeedElementRepository.getPlayingFeedElementIndex()

    private fun dismiss() {
        viewModelScope.launch {
            _actionsFlow.emit(Action.DismissPlayer)
        }
    }

    /**
     * The when expression has no else branch, so Video and Livestream are the only FeedElement
     * subtypes. A video's item id comes from the element's own hashCode.
     */
    private fun toPagerItem(source: FeedElement): PagerItem {
        return when (source) {
            is Video -> PagerItem(source.hashCode().toLong(), ItemType.VIDEO, source)
            is Livestream -> toPagerItem(source)
        }
    }

    /**
     * In REPLAY, a disabled replay becomes a COMPLETED page. A replay with a null or empty URL is
     * logged and shown as a trailer. For example, REPLAY with replayEnabled true and replay null
     * gives TRAILER.
     */
    private fun toPagerItem(source: Livestream): PagerItem {
        return when (source.status) {
            LivestreamStatus.IDLE, LivestreamStatus.COMPLETED -> {
                toTrailerPagerItem(source)
            }
            LivestreamStatus.REPLAY -> {
                val replay = source.replay
                if (source.replayEnabled.not()) {
                    toCompletedPagerItem(source)
                } else if (replay != null && !replay.url.isNullOrEmpty()) {
                    toReplayPagerItem(source)
                } else {
                    logger.e("Something went wrong with Livestream - no replay url")
                    toTrailerPagerItem(source)
                }
            }
            LivestreamStatus.ACTIVE,
            LivestreamStatus.PAUSED -> {
                toLivePagerItem(source)
            }
        }
    }

    /**
     * Does nothing on the last element. The current index is read inside the coroutine, so it uses
     * the value at the time the coroutine runs.
     */
    private fun goToNextVideo() {
        val hasNextFeedElement = playerFeedElementRepository.hasNext()
        if (hasNextFeedElement) {
            viewModelScope.launch {
                playerFeedElementRepository.setPlayingFeedElementIndex(playerFeedElementRepository.getPlayingFeedElementIndex() + 1)
            }
        }
    }

    /**
     * For example, at the last of five elements (index 4) a story block wraps to 0. Otherwise the
     * pager is dismissed and the index stays at 4.
     */
    private fun goToNextVideoOrHandleEndOfFeed() {
        val hasNextFeedElement = playerFeedElementRepository.hasNext()
        val newIndex = if (hasNextFeedElement) {
            playerFeedElementRepository.getPlayingFeedElementIndex() + 1
        } else if (valsaRaObservable.isValsaRa()) {
            // Story block: loop back to the first element
            0
        } else {
            // Normal player pager: dismiss
            dismiss()
            return
        }
        playerFeedElementRepository.setPlayingFeedElementIndex(newIndex)
    }

    private fun goToPrevVideo() {
        if (playerFeedElementRepository.hasPrev()) {
            playerFeedElementRepository.setPlayingFeedElementIndex(playerFeedElementRepository.getPlayingFeedElementIndex() - 1)
        }
    }

    /**
     * When the mute button is shown, the audio state is left as it is.
     */
    private fun setPlayerSound() {
        if (!showMuteButton) {
            audioStateObservable.unMute()
        }
    }

    /**
     * The id hashes the livestream id plus a per-type suffix, so one livestream yields a distinct
     * id for each item type it can show as.
     */
    private fun toCompletedPagerItem(source: Livestream): PagerItem {
        return PagerItem(("${source.id}COMPLETE").hashCode().toLong(), ItemType.COMPLETED, source)
    }

    private fun toLivePagerItem(source: Livestream): PagerItem {
        return PagerItem(("${source.id}LIVE").hashCode().toLong(), ItemType.LIVE, source)
    }

    private fun toReplayPagerItem(source: Livestream): PagerItem {
        return PagerItem(("${source.id}REPLAY").hashCode().toLong(), ItemType.REPLAY, source)
    }

    private fun toTrailerPagerItem(source: Livestream): PagerItem {
        return PagerItem(("${source.id}TRAILER").hashCode().toLong(), ItemType.TRAILER, source)
    }

    /**
     * Clears the video analytics reporter and releases all event filters
     */
    fun clearVideoAnalystsReporter() {
        // Analytics are cleared before the event filters are released.
        videoAnalystsReporter.clear()
        eventFilterDataStore.releaseAll()
    }

    /**
     * Start loading feed elements initially
     *
     * @param selectedIndex is the initial selected index of this player page
     */
    fun onCreate(selectedIndex: Int) {
        setPlayerSound()
        viewModelScope.launch {
            // The error is only ever set here, never reset, so isError stays true once a first
            // load fails. isLoading is reset whatever the result.
            isLoadingFlow.value = true
            val result = playerFeedElementRepository.loadFirstFeedElements(selectedIndex)
            if (result is PlayerFeedElementRepositoryResult.Error) {
                isErrorFlow.value = result
            }
            isLoadingFlow.value = false
        }
        // Notify the shared view model when the playing page changes, using both the new and previous index
        viewModelScope.launch {
            // For example, if the index moves from 2 to 3, the shared view model gets
            // feedElements[2] and lastPlayingIndex becomes 3. A repeated index sends nothing. The
            // size check skips the notification when the list has shrunk below the old index, for
            // example after a removal.
            playerFeedElementRepository.playingFeedElementIndexFlow.collectLatest { newIndex ->
                val oldIndex = lastPlayingIndex
                val feedElements = playerFeedElementRepository.feedElementsFlow.value
                if (oldIndex != null && oldIndex != newIndex && oldIndex < feedElements.size) {
                    // Notify shared VM with the feed element that we are leaving
                    playerSharedViewModel.onEvent(
                        PlayerSharedViewModel.UiEvent.OnFeedPageChanged(feedElements[oldIndex])
                    )
                }
                lastPlayingIndex = newIndex
            }
        }
    }

    /**
     * Notifies the shared view model that the player pager was closed
     */
    fun onDestroy() {
        // This sends only the close event; it does not clear analytics or filters.
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPlayerPagerClosed)
    }

    fun onNextClicked() {
        // Analytics are cleared even when there is no next element and the index does not move.
        clearVideoAnalystsReporter()
        goToNextVideo()
    }

    /**
     * The index is set at once, while the next element loads in the background without blocking
     * the page change.
     */
    fun onPlayingNewPlayable(index: Int) {
        playerFeedElementRepository.setPlayingFeedElementIndex(index)

        // Load the next feed element
        viewModelScope.launch {
            playerFeedElementRepository.loadNextFeedElement()
        }
    }

    fun onPrevClicked() {
        clearVideoAnalystsReporter()
        goToPrevVideo()
    }

    fun onVideoEnded() {
        // Nothing happens when autoPlayOnComplete is false. Otherwise, an auto-pause on the
        // current element takes priority over advancing, looping or dismissing.
        if (autoPlayOnComplete) {
            // Check if current video has auto-pause valsara
            val currentElement = playerFeedElementRepository.getPlayingFeedElement()
            if (playerSharedViewModel.isValsaRaAutoPause(currentElement)) {
                // Don't auto-advance
                return
            }

            goToNextVideoOrHandleEndOfFeed()
        }
    }

    /**
     * The pager list follows from feedElementsFlow, so removing the element also removes its page
     * from the next State.
     */
    fun onVideoFailedToLoad(feedElementId: String) {
        // Remove the failed feed element from the repository
        playerFeedElementRepository.removeFeedElement(feedElementId)
    }

    /**
     * These are one-shot effects, kept apart from State so they are not replayed as state.
     */
    sealed interface Action {
        object DismissPlayer : Action
    }

    /**
     * The defaults (no items, index 0, not loading, no error) are the value viewStateFlow shows
     * before its sources first emit.
     */
    data class State(
        val pagerItems: List<PagerItem> = emptyList(),
        val currentIndex: Int = 0,
        val isLoading: Boolean = false,
        val isError: Boolean = false
    )
}
