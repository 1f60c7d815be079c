/*
 * Keeps the feed list and the current position in a LocalFeedStore and loads pages into it from a
 * remote source, dropping frameless elements, streams whose provider the player cannot play, and
 * finished streams without replay. Loads run as Deferred jobs held in pendingFetchJob,
 * pendingUpdateJob and pendingPreloadJob. Each loader shown here first calls cancelJobs and, after
 * awaiting, caches a page only while its job is still the stored one, so a newer load or clearData
 * makes an older one discard its result. While the store already holds elements, those loaders
 * return Success without a request. Cached Streamable elements get a socket channel, and status
 * and payload updates replace the matching element in a freshly published list.
 */
package com.zendevia.feed.internal

import com.zendevia.ads.AdsRepository
import com.zendevia.common.ad.AdOption
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedResult
import com.zendevia.feed.internal.local.FeedStore
import com.zendevia.feed.internal.local.LocalFeedStore
import com.zendevia.feed.internal.remote.EndOfFeedResponse
import com.zendevia.feed.internal.remote.ErrorResult
import com.zendevia.feed.internal.remote.FeedPageResult
import com.zendevia.feed.internal.remote.FeedRemoteDataSource
import com.zendevia.feed.internal.remote.FeedRemoteResponse
import com.zendevia.feed.internal.remote.NoInternetResponse
import com.zendevia.feed.internal.remote.NotFoundResponse
import com.zendevia.feed.internal.remote.mapper.FeedElementMapper
import com.zendevia.feed.websocket.FeedWebSocketService
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.logger.LogTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet

internal class FeedRepositoryImpl(
    internal val localCache: FeedStore,
    internal val feedResource: FeedResource,
    internal val feedRemoteService: FeedRemoteDataSource,
    internal val feedWebSocketService: FeedWebSocketService,
    internal val logger: FeedLogger,
    internal val adsRepository: AdsRepository,
    internal val adOption: AdOption,
    private val livestreamPlayerFactory: LivestreamPlayerFactory,
    internal val nodeMapper: FeedElementMapper
) : FeedRepository {

    /**
     * Both flows are read straight from the store, so every write made here through localStore is
     * what collectors of the repository see.
     */
    override val feedElements: StateFlow<List<FeedElement>>
        get() = localStore.feedElements

    override val currentFeedElementIndex: StateFlow<Int>
        get() = localStore.currentFeedElementIndex

    // Element requested as the current one while it is not in the feed list yet
    @Volatile
    private var pendingCurrentElement: FeedElement? = null

    /**
     * The cast runs on every read; if localCache is not a LocalFeedStore, any access throws
     * ClassCastException.
     */
    private val localStore: LocalFeedStore
        get() = localCache as LocalFeedStore
    internal val pageSize: Int = 20
    /**
     * After awaiting, loaders compare their Deferred with these fields by identity. cancelJobs
     * cancels and nulls all three, so a request still in flight no longer matches and its page is
     * not cached.
     */
    internal var pendingFetchJob: Job? = null
    internal var pendingPreloadJob: Job? = null
    internal var pendingUpdateJob: Job? = null
    /**
     * Maps a list position to an element to insert there. Iteration follows the order in which
     * keys were first put, not numeric order. Entries with a null value, or with a position
     * outside the list at insert time, remain in the map.
     */
    internal val pendingInsertions = LinkedHashMap<Int, FeedElement?>()

    init {
        // Collection starts as soon as the repository is constructed and runs on the main
        // dispatcher in a scope of its own, so it does not depend on any caller's lifecycle.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            WebSocketMessagesCollector(this@FeedRepositoryImpl).collectMessages()
        }
    }

    /**
     * Runs on the IO dispatcher; getFeedResource returns early when the store already holds
     * elements.
     */
    override suspend fun getFeedElements(): FeedResult = withContext(Dispatchers.IO) {
        getFeedResource()
    }

    override suspend fun getMoreFeedElements(): FeedResult = withContext(Dispatchers.IO) {
        FeedResourceFetcher(this@FeedRepositoryImpl).fetch()
    }

    /** The next page after the loaded ones, with the ads due in it. */
    internal suspend fun loadNextPage(): FeedResult = coroutineScope { with(FeedLoader(this@FeedRepositoryImpl)) { load() } }

    /**
     * Leaves the socket channels first, then empties the list and sets the index to -1 so no
     * element is current. It then cancels the loads, so the loaders shown here drop any page still
     * in flight.
     */
    override fun clearData() {
        feedWebSocketService.leaveAll()
        localStore.feedElements.value = emptyList()
        localStore.currentFeedElementIndex.value = -1
        cancelJobs()
    }

    /**
     * Compares the last index with the current one. With 3 elements, index 2 gives false and index
     * 0 gives true. An empty list with index -1 also gives false, because size - 1 is -1.
     */
    override fun currentFeedElementHasNext(): Boolean =
        localStore.feedElements.value?.size?.minus(1) != localStore.currentFeedElementIndex.value

    /**
     * True only from index 1 on; index 0 and the -1 of an empty or cleared feed both give false.
     */
    override fun currentFeedElementHasPrevious(): Boolean =
        localStore.currentFeedElementIndex.value?.let { it > 0 } ?: false

    /**
     * With preferPending, an element that setCurrentFeedElementIndex could not find in the list
     * wins over the indexed one. Otherwise index -1, or any index past the end, gives null through
     * getOrNull.
     */
    override fun getCurrentFeedElement(preferPending: Boolean): FeedElement? {
        if (preferPending) {
            pendingCurrentElement?.let { return it }
        }
        return feedElements.value?.getOrNull(index = currentFeedElementIndex.value ?: -1)
    }

    override fun getFeedElementAtIndex(index: Int): FeedElement? {
        return feedElements.value?.getOrNull(index = index)
    }

    override fun getFeedElementById(streamableId: String): FeedElement? {
        return feedElements.value?.firstOrNull { it.id == streamableId }
    }

    /**
     * Matches by equals, not by id, and returns -1 when no element equals the argument.
     */
    override fun getFeedElementIndex(feedElement: FeedElement): Int {
        return feedElements.value.indexOf(feedElement)
    }

    /**
     * Looks the element up by id. When it is present, the pending element is cleared and the index
     * moves. When it is absent, the element is only recorded as pending and the index stays, so
     * getCurrentFeedElement(true) returns it until a later call finds it in the list.
     */
    override fun setCurrentFeedElementIndex(feedElement: FeedElement) {
        // try to find the feed element first
        if (localStore.feedElements.value.any { it.id == feedElement.id }) {
            pendingCurrentElement = null
            val index = localStore.feedElements.value.indexOfFirst { it.id == feedElement.id }
            if (index >= 0 && index < localStore.feedElements.value.size) {
                localStore.currentFeedElementIndex.value = index
            } else {
                localStore.logger.e("Index $index is out of feed elements bound!")
            }
        } else {
            pendingCurrentElement = feedElement
        }
    }

    override fun updateStreamablePayload(
        streamableId: String,
        newPayload: MultihostLivestreamProviderPayload
    ) {
        // Only a Streamable with this id is updated; a non-streamable element with that id is
        // treated like a missing one and logged remotely.
        val currentElement = feedElements.value?.firstOrNull { it.id == streamableId } as? Streamable
        if (currentElement == null) {
            logger.e(
                "Cannot update null Streamable element payload - $streamableId",
                LogTarget.REMOTE
            )
            return
        }
        // Only a Livestream gets the new payload; any other Streamable is put back unchanged, so
        // the published list equals the old one.
        val updatedElement = when (currentElement) {
            is Livestream -> currentElement.copy(
                providerInfo = currentElement.providerInfo.copy(payload = newPayload)
            )
            else -> currentElement
        }
        val updatedList = localStore.feedElements.value.toMutableList()
        // replaceAll swaps every element equal to the old one, and the copy is published as a new
        // list so the StateFlow sees a changed value.
        Collections.replaceAll(updatedList, currentElement, updatedElement)
        localStore.feedElements.value = updatedList.toList()
    }

    override fun updateStreamableStatus(
        streamableId: String,
        status: LivestreamStatus?,
        replay: LivestreamReplay?
    ) {
        val currentElement = feedElements.value?.firstOrNull { it.id == streamableId } as? Streamable
        if (currentElement == null) {
            logger.e(
                "Cannot update null Streamable element status - $streamableId",
                LogTarget.REMOTE
            )
            return
        }

        // A null status keeps the current one. COMPLETED becomes REPLAY when a replay exists,
        // either the stored one with a url or the one passed in. COMPLETED with a new replay gives
        // REPLAY, COMPLETED with no replay anywhere stays COMPLETED, and ACTIVE is taken as it is.
        val newStatus = status?.let {
            if (status == LivestreamStatus.COMPLETED && (currentElement
                    .replay?.url != null || replay != null)
            ) LivestreamStatus.REPLAY else status
        } ?: currentElement.status

        val updatedElement = when (currentElement) {
            is Livestream -> currentElement.copy(
                status = newStatus,
                // send the new replay object or picked up existing one
                replay = replay ?: currentElement.replay,
            )
        }
        val updatedList = localStore.feedElements.value.toMutableList()
        // Same publish step as for the payload: every equal occurrence is replaced and a fresh
        // list is set.
        Collections.replaceAll(updatedList, currentElement, updatedElement)
        localStore.feedElements.value = updatedList.toList()
    }

    /**
     * Cancels earlier loads first, so starting this one makes any earlier page be discarded. A
     * non-empty store short-circuits to Success without a request, so only an empty or cleared
     * feed is loaded.
     */
    private suspend fun getFeedResource(): FeedResult {
        cancelJobs()
        if (localStore.feedElements.value?.isNotEmpty() == true) {
            return FeedResult.Success
        }
        // launchInitialLoad starts both requests as children of the withContext scope, which
        // returns only after both have finished or been cancelled.
        val (nodeRequestJob, frameRequestJob) = withContext(Dispatchers.IO) {
            launchInitialLoad()
        }

        // A cancelled Deferred would throw CancellationException from await, so a cancelled
        // request returns Success instead of a result.
        val cancelRequest = nodeRequestJob.isCancelled || frameRequestJob.isCancelled
        if (cancelRequest) return FeedResult.Success

        // withContext has waited for both, so neither await below can be cancelled.
        val nodeResponse = nodeRequestJob.await()
        val hasFrame = frameRequestJob.await()

        // Each non-page response maps to its own FeedResult; NotFound is reported as a general
        // error.
        when (nodeResponse) {
            is NoInternetResponse -> return FeedResult.Error.NoInternetConnectionError
            is ErrorResult -> return FeedResult.Error.GeneralError(nodeResponse.e)
            is EndOfFeedResponse -> return FeedResult.EndOfFeed
            is NotFoundResponse -> return FeedResult.Error.GeneralError(
                IllegalStateException("Feed not found!")
            )

            is FeedPageResult -> {

                // True only when these Deferreds are still the ones held in pendingFetchJob and
                // pendingUpdateJob. If cancelJobs or another load has changed those fields, the
                // page is not cached and the call still returns Success.
                val cancelUpdate = nodeRequestJob == pendingFetchJob &&
                    frameRequestJob == pendingUpdateJob

                if (cancelUpdate) {
                    return handleFeedPageResult(nodeResponse, hasFrame)
                }
            }
        }
        return FeedResult.Success
    }

    /**
     * Starts loading the initial page of feed elements.
     */
    private fun CoroutineScope.launchInitialLoad(): Pair<Deferred<FeedRemoteResponse>, Deferred<Boolean>> =
        FeedStreamStarter(this, this@FeedRepositoryImpl).start()

    /**
     * Drops remote nodes the mapper cannot map, then frameless elements, then unsupported
     * providers, then finished streams without replay. Pending insertions go in after the filters,
     * so they are never filtered out. EndOfFeed is returned only when nothing at all is left to
     * cache, pending elements included.
     */
    private fun handleFeedPageResult(feedPageResult: FeedPageResult, hasFrame: Boolean): FeedResult {
        val remoteModels = feedPageResult.nodes
        val variant = feedPageResult.variant
        val feedResource = feedPageResult.feedResource

        // Filter initial nodes and cache
        val initialNodes = filterFinishedStreams(
            filterSupportedProviderNodes(
                filterFramelessNodes(
                    remoteModels.mapNotNull { nodeMapper.map(it, feedResource, variant) }
                )
            )
        )

        val filteredNodes = initialNodes.toMutableList()
        filteredNodes.submitLastUnfinishedToPendingUpdate(hasFrame)
        val terminalFeedNodes = filteredNodes.toList()

        // Cache nodes and subscribe to streamable nodes
        localStore.appendNodes(terminalFeedNodes)
        subscribeToFeedElements(terminalFeedNodes)

        return if (terminalFeedNodes.isEmpty()) FeedResult.EndOfFeed else FeedResult.Success
    }

    private fun CoroutineScope.launchPrefetch(): Deferred<FeedRemoteResponse> =
        LaunchPrefetchLambda(this, this@FeedRepositoryImpl).launchPrefetch()

    /**
     * Fetches a page and caches the feed elements it already carries.
     */
    internal suspend fun refreshFeedPage(): FeedResult {
        // Same cancel and early-return rule as getFeedResource.
        cancelJobs()
        if (localStore.feedElements.value?.isNotEmpty() == true) {
            return FeedResult.Success
        }
        val nodeRequestJob = withContext(Dispatchers.IO) {
            launchPrefetch()
        }

        val cancelRequest = nodeRequestJob.isCancelled
        if (cancelRequest) return FeedResult.Success
        val nodeResponse = nodeRequestJob.await()

        when (nodeResponse) {
            is NoInternetResponse -> return FeedResult.Error.NoInternetConnectionError
            is ErrorResult -> return FeedResult.Error.GeneralError(nodeResponse.e)
            is EndOfFeedResponse -> return FeedResult.EndOfFeed
            is NotFoundResponse -> return FeedResult.Error.GeneralError(
                IllegalStateException("Feed not found!")
            )

            is FeedPageResult -> {
                // Caches the page's adsVideo list as it arrives, without the mapping and filters
                // applied to nodes, and only while this request is still pendingFetchJob. Unlike
                // the other loaders, an empty list still yields Success.
                if (nodeRequestJob == pendingFetchJob) {
                    val preloadedNodes = nodeResponse.adsVideo
                    localStore.appendNodes(nodes = preloadedNodes)
                    subscribeToFeedElements(nodes = preloadedNodes)
                }
            }
        }
        return FeedResult.Success
    }

    /**
     * Fetches a page of feed elements, drops the frameless and unsupported ones
     * and adds the rest to the LocalFeedStore.
     */
    internal suspend fun loadPageWithoutFrameless(): FeedResult {
        cancelJobs()
        if (localStore.feedElements.value?.isNotEmpty() == true) {
            return FeedResult.Success
        }

        val nodeRequestJob = withContext(Dispatchers.IO) {
            launchPrefetch()
        }

        val cancelRequest = nodeRequestJob.isCancelled
        if (cancelRequest) return FeedResult.Success
        val nodeResponse = nodeRequestJob.await()

        when (nodeResponse) {
            is NoInternetResponse -> return FeedResult.Error.NoInternetConnectionError
            is ErrorResult -> return FeedResult.Error.GeneralError(nodeResponse.e)
            is EndOfFeedResponse -> return FeedResult.EndOfFeed
            is NotFoundResponse -> return FeedResult.Error.GeneralError(
                IllegalStateException("Feed not found!")
            )

            is FeedPageResult -> {
                // Only the newest request's page is cached. Mapping is followed by dropping
                // frameless elements and unsupported providers. Finished streams are kept here
                // whatever their replay setting, and pendingInsertions are not applied.
                if (nodeRequestJob == pendingFetchJob) {
                    val remoteModels = nodeResponse.nodes
                    val variant = nodeResponse.variant
                    val feedResource = nodeResponse.feedResource

                    // Filter initial nodes and cache
                    val initialNodes = filterSupportedProviderNodes(
                        remoteModels.mapNotNull { nodeMapper.map(it, feedResource, variant) }
                            .filterNot { it.isFrameless }
                    )

                    // Cache nodes and subscribe to streamable nodes
                    localStore.appendNodes(initialNodes)
                    subscribeToFeedElements(initialNodes)

                    // EndOfFeed only when the filters left nothing; a stale page or a non-page
                    // response never reaches this check.
                    if (initialNodes.isEmpty()) {
                        return FeedResult.EndOfFeed
                    }
                }
            }
        }
        return FeedResult.Success
    }

    /**
     * Inserts the pending elements at their stored positions and removes them
     * from the pending map. Elements whose position is outside the list stay pending.
     */
    private fun MutableList<FeedElement>.submitLastUnfinishedToPendingUpdate(
        hasFrame: Boolean
    ) {
        // Without a frame nothing is inserted and every entry stays pending.
        if (!hasFrame) {
            return
        }
        // A copy is iterated so entries can be removed from pendingInsertions inside the loop
        // without a ConcurrentModificationException.
        val pending = LinkedHashMap<Int, FeedElement?>()
        pending.putAll(pendingInsertions)
        // size grows with each insertion, so later entries see the shifted list. With 5 elements
        // and pending {2: A, 5: B} in that order, A goes to 2, the size becomes 6 and B fits at 5.
        // With the order {5: B, 2: A}, B is skipped because 5 is not below 5, and it stays
        // pending. A position equal to size is never used, so nothing is appended at the end.
        for ((index, element) in pending) {
            if (element == null || index < 0 || index >= size) {
                continue
            }
            add(index, element)
            pendingInsertions.remove(index)
        }
    }

    /**
     * Filter finished streams based on the replay setting.
     */
    private fun filterFinishedStreams(list: List<FeedElement>): List<FeedElement> {
        // The as? cast lets every non-Livestream through, since isElementToHide returns false for
        // null.
        return list.filterNot { isElementToHide(it as? Livestream) }
    }

    private fun filterFramelessNodes(list: List<FeedElement>): List<FeedElement> {
        return list.filterNot { it.isFrameless }
    }

    /**
     * Keeps every non-streamable and every REPLAY stream. Any other stream stays only if its
     * provider is IVS with single-host support, or AGORA with multi-host support, in the player
     * factory; any other provider is dropped.
     */
    private fun filterSupportedProviderNodes(list: List<FeedElement>): List<FeedElement> {
        return list.filter {
            it !is Streamable || it.status == LivestreamStatus.REPLAY ||
                (it.providerInfo.name == LivestreamProvider.IVS &&
                    livestreamPlayerFactory.isSingleHostSupported) ||
                (it.providerInfo.name == LivestreamProvider.AGORA &&
                    livestreamPlayerFactory.isMultiHostSupported)
        }
    }

    /**
     * Check if element should be hidden depending on the replay setting.
     *
     * @param element is nullable to allow processing any type of Feed Element
     * @return true when element should be hidden, false otherwise
     */
    private fun isElementToHide(element: Livestream?): Boolean {
        if (element == null) {
            return false
        }

        // Only REPLAY counts as finished; COMPLETED streams are kept. A REPLAY stream with
        // replayEnabled false gives true and is hidden, while one with replayEnabled true stays.
        val isFinished = when (element.status) {
            LivestreamStatus.ACTIVE,
            LivestreamStatus.PAUSED,
            LivestreamStatus.IDLE,
            LivestreamStatus.COMPLETED -> false
            LivestreamStatus.REPLAY -> true
        }

        return if (isFinished) {
            !element.replayEnabled
        } else {
            false
        }
    }

    /**
     * Cancels the pending jobs, if any.
     */
    private fun cancelJobs() {
        // A cancelled request makes the loaders' isCancelled check return early, and nulling the
        // field makes their identity check fail.
        pendingFetchJob?.cancel()
        pendingFetchJob = null
        pendingPreloadJob?.cancel()
        pendingPreloadJob = null
        pendingUpdateJob?.cancel()
        pendingUpdateJob = null
    }

    /**
     * Null entries are dropped before subscribing.
     */
    internal fun subscribeToStreamables(items: List<FeedElement?>) = subscribeToFeedElements(items.filterNotNull())

    /** The elements of a page that the feed shows: framed, with a supported provider, finished ones only with replay. */
    internal fun filterVisibleElements(elements: List<FeedElement>): List<FeedElement> =
        filterFinishedStreams(filterSupportedProviderNodes(filterFramelessNodes(elements)))

    /**
     * Puts the pending ads into [actual] at their positions, as the first page does; positions among the elements
     * already shown (null in [actual]) stay pending, so the shown elements and the current index keep their places.
     */
    internal fun insertPendingElements(actual: MutableList<FeedElement?>, updateIndex: Boolean) {
        // A copy is iterated so entries can be removed during the loop. Each insert shifts later
        // positions by one, as in submitLastUnfinishedToPendingUpdate. With updateIndex, an entry
        // whose slot holds null keeps waiting.
        for ((index, element) in LinkedHashMap(pendingInsertions)) {
            if (element == null || index < 0 || index >= actual.size || (updateIndex && actual[index] == null)) continue
            actual.add(index, element)
            pendingInsertions.remove(index)
        }
    }

    private fun subscribeToFeedElements(nodes: List<FeedElement>) {
        // One channel call per Streamable id; other element types get no channel.
        nodes.filterIsInstance<Streamable>().forEach { streamable ->
            feedWebSocketService.channel(streamable.id)
        }
    }

    /**
     * The list is emptied and the index set to -1 first, so the set built here holds only the
     * given nodes, in their order, with duplicates by equals removed. The flows briefly hold an
     * empty list and -1 before the new list is set. The logged size is that of nodes, which
     * exceeds the stored size when duplicates were dropped.
     */
    private fun LocalFeedStore.appendNodes(nodes: List<FeedElement>) {
        feedElements.value = emptyList()
        currentFeedElementIndex.value = -1
        val elements = LinkedHashSet<FeedElement>().apply {
            addAll(feedElements.value.orEmpty())
            addAll(nodes)
        }
        feedElements.value = elements.toList()
        this@FeedRepositoryImpl.logger.v(
            "FeedRepo -> Size of the new list: ${nodes.size}"
        )
    }
}
