package com.zendevia.error.videofeed

import com.zendevia.error.FwError

/** Errors the video feed view reports to its error listener. */
sealed class VideoFeedError : FwError {
    enum class Cause { UNKNOWN, NO_INTERNET_CONNECTION }

    data class LoadingFirstPageFailed(val cause: Cause, val message: String? = null) : VideoFeedError()

    data class LoadingNextPageFailed(val cause: Cause, val message: String? = null) : VideoFeedError()
}
