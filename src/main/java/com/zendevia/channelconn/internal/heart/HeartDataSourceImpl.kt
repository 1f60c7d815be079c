package com.zendevia.channelconn.internal.heart

import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.channelconn.heart.LivestreamHeartEvent
import com.zendevia.channelconn.internal.MessageObservable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/** Hearts over the channel: "heart" pushes carry the batch's count and the total; the join reply says whether counts are shown. */
internal class HeartDataSourceImpl(messageObservable: MessageObservable) : LivestreamHeartDataSource {
    override val heartCountEnabledFlow: Flow<Boolean> = messageObservable.messageFlow.mapNotNull { message ->
        if (message.eventType == "phx_reply" && message.status != "error") message.payload["heart_count_enabled"] as? Boolean else null
    }

    override val heartEventFlow: Flow<LivestreamHeartEvent> = messageObservable.messageFlow.mapNotNull { message ->
        if (message.eventType != "heart") null
        else LivestreamHeartEvent((message.payload["count"] as? Number)?.toInt() ?: 1, (message.payload["total_count"] as? Number)?.toInt() ?: 0)
    }
}
