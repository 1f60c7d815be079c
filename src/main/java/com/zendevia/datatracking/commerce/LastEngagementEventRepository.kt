package com.zendevia.datatracking.commerce

/**
 * Repository for tracking last engagement events and last interacted Item (channelId OR VideoId) to
 * log correct source for commerce events.
 */
interface LastEngagementEventRepository {

    /**
     * @return last video id as String or empty String in case it is not available.
     */
    suspend fun getLastVideoId(): String?

    /**
     * @return last channel id as String or empty String in case it is not available.
     */
    suspend fun getLastChannelId(): String?

    /**
     * @return timestamp of last engagement event or 0L by Default.
     */
    suspend fun getLastEngagementEventMillis(): Long

    /**
     * Saves timestamp of last engagement event.
     *
     * @param timestamp of last engagement event in millis.
     */
    suspend fun saveLastEngagementEventMillis(timestamp: Long)

    /**
     * Save last video id.
     *
     * @param videoId last video id.
     */
    suspend fun saveLastVideoId(videoId: String)

    /**
     * Save last Channel id.
     *
     * @param channelId last channel id.
     */
    suspend fun saveLastChannelId(channelId: String)
}
