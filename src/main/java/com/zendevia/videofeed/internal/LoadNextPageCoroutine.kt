/*
 * Fetches the next feed page and maps its FeedResult onto uiState. Both error kinds are reported
 * and become ErrorState. End of feed and success each send their own event and set EventLogger.
 */
package com.zendevia.videofeed.internal

import com.zendevia.error.videofeed.VideoFeedError
import com.zendevia.feed.FeedResult

internal suspend fun VideoFeedManager.loadNextPage() {
    sendEvent(LoadingAction)
    // Set before the suspending fetch, so the UI shows loading while the repository works.
    uiState.value = UiState.LoadingState
    val loadingResult = feedRepository.getMoreFeedElements()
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
                    message = loadingResult.error.message ?: "Unknown error",
                    cause = VideoFeedError.Cause.UNKNOWN
                )
            )
            // Falls back to "Unknown error" when the exception has no message, matching the text
            // sent to the reporter.
            val errorMessage = loadingResult.error.message ?: "Unknown error"
            UiState.ErrorState(errorMessage)
        }

        is FeedResult.EndOfFeed -> {
            // sendEvent launches a coroutine, so this event may reach eventFlow after uiState has
            // already changed.
            sendEvent(EndOfFeedAction)
            UiState.EventLogger
        }

        is FeedResult.Success -> {
            sendEvent(LoadDataAction)
            UiState.EventLogger
        }
    }
}
