/*
 * Builds a domain Video from a remote video. It chooses one playable file by codec preference for
 * the running API level, resolves a poster, and converts products, the call to action,
 * interactions and subtitles. Everything is then passed positionally to the Video constructor.
 * Product conversion is delegated to productMapper, and interactionMapper is used only for its
 * logger.
 */
package com.zendevia.feed.internal.remote.mapper

import android.os.Build
import com.zendevia.common.Interaction
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.pickPoster
import com.zendevia.common.video.Badge
import com.zendevia.common.video.VideoPoster
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.feed.internal.remote.model.InteractionRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel

internal class VideoMapper(
    private val videoPosterMapper: VideoPosterMapper,
    private val productMapper: ProductMapper,
    private val callToActionMapper: CallToActionMapper,
    private val interactionMapper: InteractionMapper,
    private val subtitleMapper: SubtitleMapper,
) {
    fun map(
        video: VideoRemoteModel,
        feedResource: FeedResource,
        variant: String,
        badge: Badge?,
    ): Video {
        // HEVC is preferred below API 36, H.264 from API 36 on
        val (preferredFormat, fallbackFormat) = when {
            Build.VERSION.SDK_INT >= 36 -> {
                "h264" to "hevc"
            }
            else -> {
                "hevc" to "h264"
            }
        }

        // Files in other formats are ignored: the first preferred-format file wins, then the first
        // fallback one, and fileUrl is null if neither exists. For example, on API 34 a list
        // holding only h264 files yields the first h264 URL.
        val fileUrl = video.videoFiles.firstOrNull { it.format == preferredFormat }?.fileUrl
            ?: video.videoFiles.firstOrNull { it.format == fallbackFormat }?.fileUrl

        // With at least one remote poster, the choice is left to pickPoster. With none, the
        // thumbnail URL becomes the poster, with no id or format.
        val poster =
            if (!video.videoPosters.isNullOrEmpty()) {
                pickPoster(
                    videoPosters = video.videoPosters.map {
                        VideoPoster(
                            id = it.id,
                            format = it.format,
                            url = it.url,
                        )
                    },
                    thumbnailUrl = video.thumbnailUrl,
                )
            } else {
                VideoPoster(
                    id = null,
                    format = null,
                    url = video.thumbnailUrl,
                )
            }

        val products = video.products.map { productMapper.map(it) }
        val callToAction =
            video.callToAction?.let {
                CallToAction(it.type, it.typeTranslation, it.trackUrl, it.url)
            }
        // Unknown interactions are logged and dropped by mapNotNull, so the result can be shorter
        // than the remote list.
        val interactions = video.interactions.mapNotNull { interaction ->
            when (interaction) {
                is InteractionRemoteModel.Poll -> Interaction.Poll(
                    interaction.id,
                    interaction.prompt,
                    interaction.options.map { Interaction.Poll.PollOption(it.text) },
                )
                is InteractionRemoteModel.Question -> Interaction.Question(
                    interaction.id,
                    interaction.prompt,
                    interaction.collectEmail,
                )
                InteractionRemoteModel.Unknown -> {
                    interactionMapper.logger.e("Unknown interaction type")
                    null
                }
            }
        }
        val subtitles = video.subtitles.map { VideoSubtitle(it.key, it.locale, it.url) }

        // A missing caption becomes an empty string, and the frameless flag is true only when
        // videoType is exactly frameless. Arguments are positional, so their order must match the
        // Video constructor.
        return Video(
            video.id,
            variant,
            feedResource,
            video.share.shareLink,
            video.caption ?: "",
            video.videoType == "frameless",
            poster.id,
            poster.url,
            fileUrl,
            video.width,
            video.height,
            video.logo,
            products,
            video.creator?.id,
            video.requiresAccessCode,
            callToAction,
            video.duration,
            badge,
            video.engagementUrl,
            video.hashtags,
            interactions,
            subtitles,
            null,
            video.ctaButtonType,
            video.refVideoId,
        )
    }
}
