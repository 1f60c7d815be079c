package com.zendevia.channelconn.viewercount

/** Update: a pushed count; Reset: the count when the channel was joined. */
sealed interface LivestreamViewerCountEvent {
    val count: Int
    data class Update(override val count: Int) : LivestreamViewerCountEvent
    data class Reset(override val count: Int) : LivestreamViewerCountEvent
}
