/*
 * Fetches an initial feed page of twenty items from the repository's remote service.
 */
package com.zendevia.feed.internal

internal class FetchPageLambda(
    private val repository: FeedRepositoryImpl
) {
    suspend fun invoke() = repository.feedRemoteService.fetchPage(pageSize = 20)
}
