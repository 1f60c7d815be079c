package com.zendevia.feed

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the loaded feed elements and the visible position as state flows that observers collect.
 * The fetch methods report their outcome as a FeedResult, where errors are values. The index
 * methods work only on elements already held locally.
 */
interface FeedRepository {

    /**
     * Feed elements which should be shown on device.
     */
    val feedElements: StateFlow<List<FeedElement>>

    /**
     * Current index of the feed element which is visible on the screen.
     */
    val currentFeedElementIndex: StateFlow<Int>


    /**
     * Initial fetch of the first feed elements.
     *
     * @return The result of fetched feed elements. If fetch is not successful the
     * suitable error will be returned. The possible errors are [FeedResult.Error.NoInternetConnectionError]
     * as well as [FeedResult.Error.GeneralError] with the related exception or message.
     */
    suspend fun getFeedElements(): FeedResult

    /**
     * Fetch more feed elements if needed. In case of reaching the end of the feed,
     * the [FeedResult.EndOfFeed] will be returned. If more elements are fetched successfully
     * then [FeedResult.Success] will be returned.
     *
     * @return The result of fetched feed elements. If fetch is not successful the
     * suitable error will be returned. The possible errors are [FeedResult.Error.NoInternetConnectionError]
     * in case of no internet available, as well as [FeedResult.Error.GeneralError] with the related
     * exception or message.
     */
    suspend fun getMoreFeedElements(): FeedResult

    /**
     * Find already loaded feed element by the id. If no element with given id was found
     * null will be returned.
     * @param streamableId - id of the streamable.
     * @return [FeedElement] if element was found by a given id, null - otherwise
     */
    fun getFeedElementById(streamableId: String): FeedElement?

    /**
     * Find feed element by it's index. Method will return [FeedElement]. In case of
     * no available element with given index out of range exception will be thrown.
     * @param index - index of the requested element in local cache
     * @return [FeedElement]
     */
    fun getFeedElementAtIndex(index: Int): FeedElement?

    /**
     * Set index of feed element. If given [FeedElement] is available in local cache
     * then the index should be set, otherwise nothing will happen. [currentFeedElementIndex]
     * will be updated according to a new element index.
     * @param feedElement - given [FeedElement]
     */
    fun setCurrentFeedElementIndex(feedElement: FeedElement)

    /**
     * Find feed element index. If given [FeedElement] is not available in local cache
     * then the invalid index will be returned.
     * @param feedElement - given [FeedElement]
     * @return actual index of the given feed element.
     */
    fun getFeedElementIndex(feedElement: FeedElement): Int

    /**
     * Check the following feed element in order to decide if it is possible to go to the next element.
     * @return [true], if next element exists, [false] otherwise.
     */
    fun currentFeedElementHasNext(): Boolean

    /**
     * Check the previous feed element in order to decide if it is possible to go to the previous element.
     * @return [true], if previous element exists, [false] otherwise.
     */
    fun currentFeedElementHasPrevious(): Boolean

    /**
     * Return current feed element if possible.
     * @param includingAds - If `true` current feed element returns not empty value even in case if it is advertisement.
     * @return [FeedElement] if current feed element exists, null - otherwise
     */
    fun getCurrentFeedElement(includingAds: Boolean = false): FeedElement?

    /**
     * Clear the channel with received payloads and close the web socket.
     */
    fun clearData()

    /**
     * Applies a new multihost provider payload to the streamable with the given id. The id is
     * matched against streamables the repository holds, as with getFeedElementById.
     */
    fun updateStreamablePayload(streamableId: String, newPayload: MultihostLivestreamProviderPayload)
    /**
     * Status and replay are passed together for one streamable, and either may be null, so callers
     * can update one without supplying the other.
     */
    fun updateStreamableStatus(streamableId: String, newStatus: LivestreamStatus?, newReplay: LivestreamReplay?)
}
