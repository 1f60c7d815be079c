/*
 * Remote response for a failed fetch, wrapping the causing throwable.
 */
package com.zendevia.feed.internal.remote

internal class ErrorResult(val e: Throwable) : FeedRemoteResponse
