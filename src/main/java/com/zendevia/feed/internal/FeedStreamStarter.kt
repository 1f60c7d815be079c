package com.zendevia.feed.internal

import com.zendevia.feed.internal.remote.FeedRemoteResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

internal class FeedStreamStarter(
    private val scope: CoroutineScope,
    private val repository: FeedRepositoryImpl,
) {

    /**
     * @return A pair containing, respectively: a deferred fetch operation and a deferred
     *         ads insertion.
     */
    fun start(): Pair<Deferred<FeedRemoteResponse>, Deferred<Boolean>> {
        // Start fetching elements.
        val newPendingFetchJob: Deferred<FeedRemoteResponse> =
            scope.async { repository.feedRemoteService.fetchPage(repository.pageSize) }
        repository.pendingFetchJob = newPendingFetchJob

        // Start ad insertion
        val newPendingAdInsertionJob: Deferred<Boolean> = scope.async {
            // Timeout in milliseconds, 10 seconds when not configured
            val timeoutVal: kotlin.Long =
                repository.adOption.adsFetchTimeoutInSeconds?.times(1000L) ?: 10000L
            // Wait for ad creation
            withTimeoutOrNull(timeoutVal) {
                // The timeout is in milliseconds, so a configured 5 seconds gives 5000 ms. On
                // timeout the block yields null and the deferred gives false, while ads stored
                // before the timeout stay in pendingInsertions.
                val ads = repository.adsRepository.createRmnBetweenAdVideosFrom()
                for ((position, ad) in ads) {
                    repository.pendingInsertions[position] = ad
                }
                true
            } == true
        }
        repository.pendingUpdateJob = newPendingAdInsertionJob

        // Both jobs run concurrently on the scope. Callers await the pair to combine the fetched
        // page with the ad positions.
        return Pair(newPendingFetchJob, newPendingAdInsertionJob)
    }
}
