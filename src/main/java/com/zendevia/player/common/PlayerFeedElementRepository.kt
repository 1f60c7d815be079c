package com.zendevia.player.common

import com.zendevia.common.feed.FeedElement
import kotlinx.coroutines.flow.StateFlow

/**
 * The elements one player screen pages through: a window of the feed that grows as the user goes
 * on, minus the elements that failed, and the index of the one playing.
 */
interface PlayerFeedElementRepository {
    val feedElementsFlow: StateFlow<List<FeedElement>>
    val playingFeedElementIndexFlow: StateFlow<Int>

    fun getFeedElementById(id: String): FeedElement?
    fun getFirstFeedElement(): FeedElement?
    fun getLastFeedElement(): FeedElement?
    fun getPlayingFeedElement(): FeedElement?
    fun getPlayingFeedElementIndex(): Int
    fun setPlayingFeedElementIndex(index: Int)
    fun hasNext(): Boolean
    fun hasPrev(): Boolean
    suspend fun loadFirstFeedElements(selectedIndex: Int): PlayerFeedElementRepositoryResult
    suspend fun loadNextFeedElement(): PlayerFeedElementRepositoryResult
    fun removeFeedElement(feedElementId: String)

    /** Leaves the live channels of the elements. */
    fun clearData()
}

sealed interface PlayerFeedElementRepositoryResult {
    object Success : PlayerFeedElementRepositoryResult

    sealed interface Error : PlayerFeedElementRepositoryResult {
        /** Nothing to play: the feed has no element. */
        object EmptyFeed : Error
    }
}
