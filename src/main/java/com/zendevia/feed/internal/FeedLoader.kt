/*
 * Loads the next feed page into the repository's shared cache and guards against overlapping
 * loads. Each call cancels the earlier preload job, stores its own deferred fetch in the
 * repository, and checks after the fetch that it is still the latest job before it touches the
 * cache. Fetched nodes are mapped, filtered, passed to insertPendingElements after the cached
 * items, merged into the cache without duplicates, and then subscribed to for live updates.
 */
package com.zendevia.feed.internal

import com.zendevia.common.feed.FeedElement
import com.zendevia.feed.FeedResult
import com.zendevia.feed.internal.remote.EndOfFeedResponse
import com.zendevia.feed.internal.remote.ErrorResult
import com.zendevia.feed.internal.remote.FeedPageResult
import com.zendevia.feed.internal.remote.FeedRemoteResponse
import com.zendevia.feed.internal.remote.NoInternetResponse
import com.zendevia.feed.internal.remote.NotFoundResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class FeedLoader(private val repository: FeedRepositoryImpl) {

    suspend fun CoroutineScope.load(): FeedResult {
        // Cancelling the older job makes that job's await throw CancellationException; since
        // pendingPreloadJob then points elsewhere, the older call returns Success instead of
        // rethrowing.
        repository.pendingPreloadJob?.cancel()
        repository.pendingPreloadJob = null
        val newPendingPreloadJob: Deferred<FeedRemoteResponse> =
            async { repository.feedRemoteService.fetchNextPage(repository.pageSize) }
        repository.pendingPreloadJob = newPendingPreloadJob
        val result: FeedRemoteResponse = try {
            newPendingPreloadJob.await()
        } catch (e: CancellationException) {
            // A load replaced by a newer one ends quietly as Success; a cancellation of the
            // current job is rethrown.
            if (newPendingPreloadJob != repository.pendingPreloadJob) return FeedResult.Success
            throw e
        }
        return when (result) {
            is FeedPageResult -> {
                // A page that arrives after a newer load has started is dropped, so the stale page
                // is not written to the cache.
                if (newPendingPreloadJob != repository.pendingPreloadJob) return FeedResult.Success
                val mappedItems: MutableList<FeedElement> = mutableListOf()
                result.nodes.forEach { feedInteractionRemoteModel ->
                    repository.nodeMapper.map(
                        feedInteractionRemoteModel,
                        result.feedResource,
                        result.variant
                    )?.let { element: FeedElement ->
                        mappedItems += element
                    }
                }

                val filteredItems: List<FeedElement> = repository.filterVisibleElements(elements = mappedItems)

                // Do not modify the 'currently' visible items. Instead, just insert from the
                // `localCache.items.value.size`.
                val itemsToInsert: MutableList<FeedElement?> = MutableList<FeedElement?>(repository.localCache.feedElements.value.size) { null }
                    .apply {
                        addAll(filteredItems)
                    }

                repository.insertPendingElements(actual = itemsToInsert, updateIndex = true)

                // Merge nodeList with existing items and ads
                val newItems: List<FeedElement?> = itemsToInsert.toList()
                // LinkedHashSet keeps the cached order first and drops any new element equal to
                // one already cached. The null placeholders collapse to one null, which
                // filterNotNull removes.
                val mergedItems: MutableSet<FeedElement?> = LinkedHashSet()
                mergedItems.addAll(repository.localCache.feedElements.value)
                mergedItems.addAll(newItems)
                repository.localCache.feedElements.value = mergedItems.filterNotNull()

                repository.logger.v("FeedRepo -> Size of the new list: ${newItems.size}")
                // Subscribe to all new streamable changes.
                repository.subscribeToStreamables(items = newItems)
                FeedResult.Success
            }
            // Error and end-of-feed results leave the cache untouched and skip the staleness
            // check.
            NoInternetResponse -> FeedResult.Error.NoInternetConnectionError
            is EndOfFeedResponse -> FeedResult.EndOfFeed
            is ErrorResult -> FeedResult.Error.GeneralError(result.e)
            is NotFoundResponse -> {
                if (newPendingPreloadJob != repository.pendingPreloadJob) return FeedResult.Success
                // The cache is emptied and the index set to -1 before the feed is fetched again
                // through getFeedElements, and that fetch's result becomes this call's result.
                repository.localCache.feedElements.value = emptyList()
                repository.localCache.currentFeedElementIndex.value = -1
                // Fetch should be performed again (from lower bound) because we've just cleared cache.
                repository.getFeedElements()
            }
        }
    }
}
