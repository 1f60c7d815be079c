package com.zendevia.channelconn.heart

/** A "heart" push: the hearts in this batch and the livestream's running total (0 when not sent). */
data class LivestreamHeartEvent(val batchCount: Int, val totalCount: Int)
