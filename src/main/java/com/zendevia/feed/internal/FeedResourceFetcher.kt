/*
 * Picks how to fetch from the repository's feed resource: single-content and video-ads resources
 * each get their own load path, and any other resource uses loadNextPage.
 */
package com.zendevia.feed.internal

import com.zendevia.common.feed.FeedResource
import com.zendevia.feed.FeedResult

internal class FeedResourceFetcher(private val repository: FeedRepositoryImpl) {

    suspend fun fetch(): FeedResult {
        return when (repository.feedResource) {
            is FeedResource.SingleContent -> repository.loadPageWithoutFrameless()
            is FeedResource.VideoADs -> repository.refreshFeedPage()
            else -> repository.loadNextPage()
        }
    }
}
