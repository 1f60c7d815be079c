/*
 * Turns one remote feed node into a domain feed element, or null when a livestream has expired.
 * Video nodes go straight to videoMapper. Livestream nodes are assembled here from their status,
 * provider, replay, products, subtitles and key moments. Their poster, frame and size fields come
 * from a trailer, which is itself mapped as a Video through livestreamMapper's nested mappers.
 */
package com.zendevia.feed.internal.remote.mapper

import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.common.livestream.LivestreamKeyMoment
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamReplay
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.video.Badge
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.feed.internal.remote.model.BadgeRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamProviderRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.LivestreamStatusRemoteModel
import com.zendevia.feed.internal.remote.model.NodeRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel

internal class FeedElementMapper(
    private val videoMapper: VideoMapper,
    private val livestreamMapper: LivestreamMapper,
) {

    /**
     * This when has no else branch, so a new NodeRemoteModel subtype will not compile until it
     * gets a branch here.
     */
    fun map(node: NodeRemoteModel, feedResource: FeedResource, variant: String): FeedElement? {
        return when (node) {
            is VideoRemoteModel -> {
                // Only the AD badge is carried over; any other badge, or no badge at all, gives a
                // video without a badge.
                if (node.badge == BadgeRemoteModel.AD) {
                    videoMapper.map(node, feedResource, variant, Badge.AD)
                } else {
                    videoMapper.map(node, feedResource, variant, null)
                }
            }

            is LivestreamRemoteModel -> {
                // Expired livestreams are not mapped to a feed element
                val status = when (node.status) {
                    LivestreamStatusRemoteModel.ACTIVE -> LivestreamStatus.ACTIVE
                    LivestreamStatusRemoteModel.COMPLETED -> LivestreamStatus.COMPLETED
                    // This null reaches the elvis return below, which leaves map before any
                    // products, trailer or key moments are mapped.
                    LivestreamStatusRemoteModel.EXPIRED -> null
                    LivestreamStatusRemoteModel.IDLE -> LivestreamStatus.IDLE
                    LivestreamStatusRemoteModel.PAUSED -> LivestreamStatus.PAUSED
                    LivestreamStatusRemoteModel.REPLAY -> LivestreamStatus.REPLAY
                } ?: return null

                // Livestream products go through livestreamMapper's ProductMapper and keep the
                // remote order.
                val products = node.products.map { livestreamMapper.productMapper.map(it) }
                // Providers map one to one, and the providerInfo built below always carries null
                // as its second value.
                val provider = when (node.providerInfo.name) {
                    LivestreamProviderRemoteModel.AGORA -> LivestreamProvider.AGORA
                    LivestreamProviderRemoteModel.FACEBOOK -> LivestreamProvider.FACEBOOK
                    LivestreamProviderRemoteModel.INSTAGRAM -> LivestreamProvider.INSTAGRAM
                    LivestreamProviderRemoteModel.IVS -> LivestreamProvider.IVS
                    LivestreamProviderRemoteModel.LINE -> LivestreamProvider.LINE
                    LivestreamProviderRemoteModel.TIKTOK -> LivestreamProvider.TIKTOK
                    LivestreamProviderRemoteModel.TWITCH -> LivestreamProvider.TWITCH
                    LivestreamProviderRemoteModel.TWITTER -> LivestreamProvider.TWITTER
                    LivestreamProviderRemoteModel.YOUTUBE -> LivestreamProvider.YOUTUBE
                }
                val providerInfo = LivestreamProviderInfo(provider, null)
                // A missing replay block gives a null replay, and skipsTo is converted with toInt
                // only when it is present.
                val replay = node.replay?.let {
                    LivestreamReplay(
                        url = it.replayUrl,
                        skipsTo = it.skipsTo?.toInt(),
                    )
                }
                // The trailer gets no badge but the same feedResource and variant as the
                // livestream. Its frameless flag, poster, dimensions and channelId become the
                // livestream's own fields below.
                val trailer = livestreamMapper.videoMapper.map(
                    node.trailer,
                    feedResource,
                    variant,
                    null,
                )
                val subtitles = node.subtitles.map {
                    VideoSubtitle(
                        key = it.key,
                        locale = it.locale,
                        url = it.url,
                    )
                }
                // Each key moment's product uses the key-moment mapper's own ProductMapper, while
                // offsets and title pass through unchanged.
                val keyMoments = node.keyMoments.map {
                    LivestreamKeyMoment(
                        livestreamMapper.keyMomentMapper.productMapper.map(it.product),
                        it.startOffset,
                        it.endOffset,
                        it.title,
                    )
                }

                // Arguments are positional and must follow the Livestream constructor's order. A
                // missing caption becomes an empty string, and playbackUrl comes from the node
                // rather than from the trailer.
                Livestream(
                    node.id,
                    variant,
                    feedResource,
                    node.share.shareLink,
                    node.caption ?: "",
                    trailer.isFrameless,
                    trailer.posterId,
                    trailer.posterUrl,
                    node.playbackUrl,
                    trailer.width,
                    trailer.height,
                    node.logo,
                    products,
                    providerInfo,
                    replay,
                    node.scheduledAt,
                    node.startedAt,
                    status,
                    keyMoments,
                    trailer.channelId,
                    node.requiresAccessCode,
                    node.actionUrl,
                    node.duration,
                    trailer,
                    subtitles,
                    node.replayEnabled,
                    node.announcement,
                    node.aspectRatio,
                )
            }
        }
    }
}
