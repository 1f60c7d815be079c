/*
 * Starts the initial page fetch asynchronously in the given scope, sized by the repository's
 * pageSize, and stores the deferred as its pending fetch job.
 */
package com.zendevia.feed.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class LaunchInitialLoadLambda(
    private val scope: CoroutineScope,
    private val repository: FeedRepositoryImpl
) {
    fun launchInitialLoad() = scope.async { repository.feedRemoteService.fetchPage(repository.pageSize) }.also {
        repository.pendingFetchJob = it
    }
}
