package com.zendevia.videofeed.internal

import com.zendevia.error.videofeed.VideoFeedError
import com.zendevia.feed.FeedResult

/**
 * Same loading-then-result sequence as the first page, with next-page errors and end-of-feed
 * events.
 */
internal suspend fun VideoFeedManager.loadNextPage() {
    sendEvent(LoadingUpdate)
    uiState.value = UiState.LoadingState
    val loadingResult = feedRepository.getMoreFeedElements()
    // Every branch yields a new state, so uiState never stays in loading once the fetch returns.
    uiState.value = when (loadingResult) {
        is FeedResult.Error.NoInternetConnectionError -> {
            errorReporter.report(
                VideoFeedError.LoadingNextPageFailed(
                    cause = VideoFeedError.Cause.NO_INTERNET_CONNECTION
                )
            )
            UiState.ErrorState("No internet connection")
        }

        is FeedResult.Error.GeneralError -> {
            errorReporter.report(
                VideoFeedError.LoadingNextPageFailed(
                    message = loadingResult.e?.message ?: "Unknown error",
                    cause = VideoFeedError.Cause.UNKNOWN
                )
            )
            // Falls back to "Unknown error" when the exception or its message is null.
            val errorMessage = loadingResult.e?.message ?: "Unknown error"
            UiState.ErrorState(errorMessage)
        }

        is FeedResult.EndOfFeed -> {
            sendEvent(NextPageEndOfFeedUpdate)
            UiState.EventLogger
        }

        is FeedResult.Success -> {
            sendEvent(SuccessUpdate )
            UiState.EventLogger
        }
    }
}
