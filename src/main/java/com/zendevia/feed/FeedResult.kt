package com.zendevia.feed

/** How loading a feed page ended. */
sealed class FeedResult {
    object Success : FeedResult()

    /** There are no (more) items. */
    object EndOfFeed : FeedResult()

    sealed class Error : FeedResult() {
        object NoInternetConnectionError : Error()
        data class GeneralError(val error: Throwable) : Error()
    }
}
