package com.zendevia.player.pager.livestreamplayer.internal.details.domain.model

import com.zendevia.channelconn.deal.LivestreamProductDeal
import com.zendevia.channelconn.product.LivestreamProduct
import com.zendevia.common.Interaction

/**
 * This model represents the full livestream data.
 *
 * @property disabledEntities A list of entities which are disabled for the
 * given livestream.
 * @property interactions A list of [Interaction]s of the livestream.
 * @property products A list of [LivestreamProduct]s of the livestream.
 * @property deals A list of [LivestreamProductDeal]s of the livestream.
 * @property chatInReplayEnabled Flag indicating whether chat is enabled in replay.
 * @property scheduledAt Date and time when the livestream was scheduled.
 * @property startedAt Date and time when the livestream started.
 * @property videoId Id of the video.
 * @property refVideoId Reference id of the video.
 */
internal data class LivestreamDetail(
    val disabledEntities: List<LivestreamDetailEntity>,
    val interactions: List<Interaction>,
    val products: List<LivestreamProduct>?,
    val deals: List<LivestreamProductDeal>?,
    val chatInReplayEnabled: Boolean,
    val scheduledAt: String,
    val startedAt: String,
    val videoId: String,
    val refVideoId: String?
)
