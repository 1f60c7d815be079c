/*
 * Holds the state of one feed instance and derives the FeedItems that the UI shows. feedItems
 * combines repository elements, the current element id, currentIndex, isPaused and pip state into
 * per-item autoplay and pip flags. It is kept hot in coroutineScope on the main dispatcher. The
 * loading extension functions update uiState and push FeedUpdate events onto eventFlow through
 * sendEvent.
 */
package com.zendevia.videofeed.internal

import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.videofeed.VideoFeedError
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.videofeed.internal.adapters.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class VideoFeedManager(
    val embedInstanceId: String,
    val feedRepository: FeedRepository,
    val autoplayPlayerManager: AutoplayPlayerManager,
    val pipObservable: PipObservable,
    val pipCommander: PipCommander,
    val errorReporter: FwErrorReporter,
) {
    /**
     * Lazy, but the feedItems initializer touches it, so it is created with the manager.
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    val coroutineScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState.IdleState)

    /**
     * No replay and no buffer: an item emitted with no collector is dropped, and otherwise emit
     * suspends until every collector has taken it.
     */
    val eventFlow: MutableSharedFlow<FeedUpdate> = MutableSharedFlow()

    var playbackJob: Job? = null

    /**
     * A plain field read inside the combine lambda, so changing it alone does not re-emit
     * feedItems; the change shows up on the next upstream update.
     */
    var autoplayEnabled = false

    val isPaused: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val currentIndex: MutableStateFlow<Int> = MutableStateFlow(0)

    /**
     * Started eagerly with an empty list, so collectors see [] until the first combined result
     * arrives.
     */
    val feedItems: StateFlow<List<FeedItem>> = combine(
        feedRepository.feedElements,
        CurrentFeedElementIdFlow(feedRepository.currentFeedElementIndex, this),
        currentIndex,
        isPaused,
        pipObservable.isInPipModeStateFlow,
    ) { feedElements, currentElementId, currentIndex, isPaused, isPipMode ->
        feedElements.mapIndexed { index, element ->
            val shouldAutoPlay =
                if (autoplayEnabled
                    && index == currentIndex
                    && !isPipMode
                    && !isPaused
                ) {
                    // The when has no else branch, so it compiles only while Video and Livestream
                    // cover every element type.
                    when (element) {
                        is Video, is Livestream -> true
                    }
                } else {
                    false
                }
            val belongsToThisInstance = currentElementId != null
                    && element.id == currentElementId
            // An element is marked for pip only while the pip window belongs to this embed
            // instance, so another feed in pip leaves this list unmarked.
            val canPlayInPip = isPipMode
                    && pipObservable.embedInstanceId == embedInstanceId
                    && belongsToThisInstance
            FeedItem(
                feedElement = element,
                isAutoPlay = shouldAutoPlay,
                isInPip = canPlayInPip
            )
        }
    }
        .stateIn(
            scope = coroutineScope,
            started = SharingStarted.Eagerly,
            initialValue = listOf()
        )

    /**
     * Reports any failure, sends an event on end of feed or success, then sets uiState from the
     * same result. initialLoad and resetFeed set LoadingState before calling it.
     */
    suspend fun loadFirstPage() {
        val firstPageResult = feedRepository.getFeedElements()
        // On the first page, EndOfFeed sends EmptyFeedAction, while loadNextPage sends
        // EndOfFeedAction for the same result.
        when (firstPageResult) {
            is FeedResult.Error.GeneralError -> {
                errorReporter.report(
                    VideoFeedError.LoadingFirstPageFailed(
                        message = firstPageResult.error.message ?: "Unknown error",
                        cause = VideoFeedError.Cause.UNKNOWN
                    )
                )
            }

            is FeedResult.Error.NoInternetConnectionError -> {
                errorReporter.report(
                    VideoFeedError.LoadingFirstPageFailed(
                        cause = VideoFeedError.Cause.NO_INTERNET_CONNECTION
                    )
                )
            }

            is FeedResult.EndOfFeed -> sendEvent(EmptyFeedAction)
            is FeedResult.Success -> sendEvent(LoadDataAction)
        }
        uiState.value = when (firstPageResult) {
            is FeedResult.Error.NoInternetConnectionError -> UiState.ErrorState("No internet connection")

            is FeedResult.Error.GeneralError ->
                UiState.ErrorState(firstPageResult.error.message ?: "Unknown error")

            is FeedResult.EndOfFeed,
            FeedResult.Success -> UiState.EventLogger
        }
    }

    /**
     * Returns at once, and the emit happens later on the main dispatcher.
     */
    fun sendEvent(item: FeedUpdate) {
        coroutineScope.launch {
            eventFlow.emit(item)
        }
    }
}
