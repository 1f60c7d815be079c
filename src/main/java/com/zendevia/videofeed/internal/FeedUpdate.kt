package com.zendevia.videofeed.internal

import com.zendevia.common.feed.FeedElement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/** What the feed view is told: load progress, the end of the feed, a scroll or a tapped video. */
internal sealed interface FeedUpdate

/** A page is loading. */
internal object LoadingAction : FeedUpdate

/** The first page came back empty: the feed has nothing. */
internal object EmptyFeedAction : FeedUpdate

/** A next page came back empty: the end of the feed. */
internal object EndOfFeedAction : FeedUpdate

/** A page was loaded. */
internal object LoadDataAction : FeedUpdate

/** Bring the item at [position] into view. */
internal data class ScrollToPositionAction(val position: Int) : FeedUpdate

/** A feed item was tapped: the player opens at [position]. */
internal data class VideoClickAction(
    val id: String,
    val variant: String,
    val posterId: String?,
    val position: Int,
    val feedElement: FeedElement,
) : FeedUpdate

/** The feed's load state. */
internal sealed class UiState {
    object IdleState : UiState()
    object LoadingState : UiState()
    data class ErrorState(val message: String) : UiState()

    /** A page is loaded (or the feed ended). */
    object EventLogger : UiState()
}

/** The id of the repository's current element each time its index changes (null when there is none). */
internal class CurrentFeedElementIdFlow(
    private val currentIndex: StateFlow<Int>,
    private val owner: VideoFeedManager,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        currentIndex.collect(CurrentElementIdCollector(collector, owner))
    }
}
