/*
 * Keeps the last video id, the last channel id and the last engagement timestamp in key-value
 * storage under fixed keys, reading and writing each value on demand.
 */
package com.zendevia.datatracking.internal.commerce.engagement

import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.storage.KeyValueStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LastEngagementEventRepositoryImpl(
    private val keyValueStorage: KeyValueStorage
) : LastEngagementEventRepository {
    /**
     * Passes an empty string as the default for an unset id.
     */
    override suspend fun getLastVideoId(): String? {
        return keyValueStorage.getString(LAST_VIDEO_ID_MILLIS, "")
    }

    override suspend fun getLastChannelId(): String? {
        return keyValueStorage.getString(LAST_CHANNEL_ID_MILLIS, "")
    }

    /**
     * Timestamp reads and writes switch to the IO dispatcher, while id reads and writes call
     * storage on the caller's dispatcher; an unset timestamp reads as 0L.
     */
    override suspend fun getLastEngagementEventMillis(): Long {
        return withContext(Dispatchers.IO) {
            keyValueStorage.getLong(LAST_ENGAGEMENT_EVENT, 0L)
        }
    }

    override suspend fun saveLastEngagementEventMillis(timestamp: Long) {
        withContext(Dispatchers.IO) {
            keyValueStorage.setValue(LAST_ENGAGEMENT_EVENT, timestamp)
        }
    }

    override suspend fun saveLastVideoId(videoId: String) {
        keyValueStorage.setValue(LAST_VIDEO_ID_MILLIS, videoId)
    }

    override suspend fun saveLastChannelId(channelId: String) {
        keyValueStorage.setValue(LAST_CHANNEL_ID_MILLIS, channelId)
    }

    /**
     * Each constant is the storage key for one value, so changing a key string leaves values saved
     * under the old key unread.
     */
    private companion object {
        private const val LAST_CHANNEL_ID_MILLIS = "last_channel_id_millis"
        private const val LAST_VIDEO_ID_MILLIS = "last_video_id_millis"
        private const val LAST_ENGAGEMENT_EVENT = "last_engagement_event_millis"
    }
}
