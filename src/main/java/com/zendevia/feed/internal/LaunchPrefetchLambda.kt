/*
 * Starts a twenty-item page fetch via FetchPageLambda asynchronously and stores the deferred as
 * the repository's pending fetch job, overwriting any earlier reference.
 */
package com.zendevia.feed.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class LaunchPrefetchLambda(
    private val scope: CoroutineScope,
    private val repository: FeedRepositoryImpl
) {
    fun launchPrefetch() = scope.async { FetchPageLambda(repository).invoke() }.also {
        repository.pendingFetchJob = it
    }
}
