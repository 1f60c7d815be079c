/*
 * Maps a JSON video-ad payload, read through Gson field names, onto the app's Video feed model.
 * VideoAdBean holds the raw, mostly nullable fields, and toAdsVideo validates them, fills defaults
 * and converts nested beans through their own converters. The result is null when the id or file
 * URL is missing or empty; otherwise it is always marked with the AD badge.
 */
package com.zendevia.common.remote

import com.zendevia.common.video.VideoPoster
import com.zendevia.common.video.VideoSubtitle
import com.google.gson.annotations.SerializedName
import com.zendevia.common.pickPoster
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.player.ShareLinkQueryParameters
import com.zendevia.common.video.Badge

/**
 * The posters field accepts either "video_posters" or "videoPosters" as its key. Only
 * requiresAccessCode and refVideoId have no constructor default.
 */
internal data class VideoAdBean(
    @SerializedName("encoded_id") val id: String? = "",
    @SerializedName("file_url") val fileUrl: String? = "",
    @SerializedName("vast_tag") val vastTag: String? = "",
    @SerializedName("video_type") val videoType: String? = "",
    @SerializedName("caption") val caption: String? = "",
    @SerializedName( "variant") val variant: String = "",
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = "",
    @SerializedName("shares_count") val sharesCount: Int? = 0,
    @SerializedName("is_liked") val isLiked: Boolean? = false,
    @SerializedName(alternate = ["videoPosters"], value = "video_posters") val posters: List<VideoPoster>? = null,
    @SerializedName("action_type") val actionType: String? = null,
    @SerializedName("action_type_translation") val actionTypeTranslation: String? = null,
    @SerializedName("action_url") val actionUrl: String? = null,
    @SerializedName("track_url") val actionTrackUrl: String? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("engagements_url") val engagementsUrl: String? = null,
    @SerializedName("duration") val duration: Double? = null,
    @SerializedName("interactions") val interactions: List<Interaction>? = emptyList(),
    @SerializedName("hashtags") val hashtags: List<String> = emptyList(),
    @SerializedName("video_subtitles") val subtitles: List<VideoSubtitle> = emptyList(),
    @SerializedName("products") val products: List<ProductBean> = emptyList(),
    @SerializedName("web_share_url") val webShareUrl: String? = null,
    @SerializedName("creator") val creator: CreatorBean? = null,
    @SerializedName("video_files") val videoFiles: List<VideoFileBean> = emptyList(),
    @SerializedName("requiresAccessCode") val requiresAccessCode: Boolean,
    @SerializedName("refVideoId") val refVideoId: String?,
)

/**
 * The caller's shareBaseUrl is passed to the share-link builder along with the ad's own
 * webShareUrl.
 */
internal fun VideoAdBean.toAdsVideo(
    feedResource: FeedResource,
    shareBaseUrl: String? = null
): Video? {
    // Local copies let smart casts treat the checked values as non-null String below.
    val videoId = id
    if (videoId.isNullOrEmpty()) {
        return null
    }

    val remoteFileUrl = fileUrl
    if (remoteFileUrl.isNullOrEmpty()) {
        return null
    }

    // Missing posters become an empty list and a missing thumbnail becomes an empty string before
    // a poster is picked.
    val allPosters = this.posters ?: emptyList()
    val poster = pickPoster(allPosters, thumbnailUrl ?: "")

    // Interactions whose conversion returns null are dropped rather than failing the whole ad.
    val interactions = interactions?.mapNotNull {
        Interaction.convertRemoteBeanToLocalModel(it)
    } ?: emptyList()

    val actionType = actionType
    val actionUrl = actionUrl
    // A call to action needs both a non-empty type and URL; for example, type "shop" with no
    // translation yields label "shop" and track URL "".
    val callToAction = if (actionType.isNullOrEmpty() || actionUrl.isNullOrEmpty()) {
        null
    } else {
        CallToAction(actionType, actionTypeTranslation ?: actionType, actionTrackUrl ?: "", actionUrl)
    }

    // Products are collected into a new ArrayList.
    val products = products.mapTo(ArrayList()) {
        ProductBean.convertToLocalModel(it)
    }

    // Prefer the h264 rendition, falling back to the default file URL
    val videoFiles = videoFiles.find { it.format == "h264" }
    // When an h264 file exists but its fileUrl is null, playback falls back to the top-level
    // fileUrl, which was checked non-empty above.
    val videoFileUrl = videoFiles?.fileUrl ?: fileUrl

    val shareLink = ShareLinkQueryParameters(
        videoId,
        this.creator?.userName,
        baseURL = shareBaseUrl,
        webShareURL = this.webShareUrl
    ).buildShareLink()

    // isFrameless is true only for the exact videoType "frameless", and a null caption or
    // engagements URL becomes an empty string.
    return Video(
        id = videoId,
        variant = variant,
        feedResource = feedResource,
        shareUrl = shareLink,
        caption = caption ?: "",
        isFrameless = videoType == "frameless",
        posterId = poster.id,
        posterUrl = poster.url,
        playbackUrl = videoFileUrl,
        width = width,
        height = height,
        logo = null,
        products = products,
        channelId = creator?.id,
        requiresAccessCode = requiresAccessCode,
        callToAction = callToAction,
        duration = duration,
        badge = Badge.AD,
        engagementUrl = engagementsUrl ?: "",
        hashtags = hashtags,
        interactions = interactions,
        videoSubtitles = subtitles,
        vastTag = vastTag,
        ctaButtonType = null,
        refVideoId = this.refVideoId
    )
}
