/*
 * The viewer's livestream actions as events for the host app. Joining, leaving and sending a like
 * carry only the stream's VideoInfo; a chat message adds its sender, id and text.
 */
package com.zendevia.analyticsevents.livestream

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo

/** What the viewer does in a livestream, as the host app sees it. */
sealed class LivestreamAnalyticEvent : AnalyticsEvent {
    abstract val videoInfo: VideoInfo

    data class UserJoined(override val videoInfo: VideoInfo) : LivestreamAnalyticEvent()
    data class UserLeft(override val videoInfo: VideoInfo) : LivestreamAnalyticEvent()
    data class UserSentLike(override val videoInfo: VideoInfo) : LivestreamAnalyticEvent()
    /**
     * The message's username, id and text, sent along with the stream's info.
     */
    data class UserSentChatMessage(override val videoInfo: VideoInfo, val username: String, val messageId: String, val content: String) : LivestreamAnalyticEvent()
}
