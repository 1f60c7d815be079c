package com.zendevia.common.remote

import com.zendevia.common.pickPoster
import com.zendevia.common.cta.CallToAction
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.player.ShareLinkQueryParameters
import com.zendevia.common.video.Badge

/**
 * Returns null when the ad has no id or file URL, so every Video built here has both and is badged
 * as an ad.
 */
fun VideoAdBean.toAdsVideo(
    feedResource: FeedResource,
    shareBaseUrl: String? = null
): Video? {
    val videoId = id
    if (videoId.isNullOrEmpty()) {
        return null
    }

    val remoteFileUrl = fileUrl
    if (remoteFileUrl.isNullOrEmpty()) {
        return null
    }

    val allPosters = this.posters ?: emptyList()
    val poster = pickPoster(allPosters, thumbnailUrl ?: "")

    val interactions = interactions?.mapNotNull {
        Interaction.convertRemoteBeanToLocalModel(it)
    } ?: emptyList()

    // Local copies let the null checks below smart-cast these properties for the CallToAction
    // call.
    val actionType = actionType
    val actionUrl = actionUrl
    // A call to action needs both type and URL; its label falls back to the type.
    val callToAction = if (actionType.isNullOrEmpty() || actionUrl.isNullOrEmpty()) {
        null
    } else {
        CallToAction(actionType, actionTypeTranslation ?: actionType, actionTrackUrl ?: "", actionUrl)
    }

    val products = products.mapTo(ArrayList()) {
        ProductBean.convertToLocalModel(it)
    }

    // Prefer the h264 rendition, falling back to the default file URL
    val videoFiles = videoFiles.find { it.format == "h264" }
    // Without an h264 entry, or one with no URL, this uses fileUrl, already checked non-empty
    // above.
    val videoFileUrl = videoFiles?.fileUrl ?: fileUrl

    val shareLink = ShareLinkQueryParameters(
        videoId,
        this.creator?.userName,
        baseUrl = shareBaseUrl,
        webShareUrl = this.webShareUrl
    ).buildShareLink()

    return Video(
        id = videoId,
        feedId = variant,
        feedResource = feedResource,
        shareUrl = shareLink,
        videoDescription = caption ?: "",
        isFrameless = videoType == "frameless",
        posterId = poster.id,
        posterUrl = poster.url,
        fileUrl = videoFileUrl,
        width = width,
        height = height,
        dateCreated = null,
        products = products,
        creatorId = creator?.id,
        requiresAccessCode = requiresAccessCode,
        callToAction = callToAction,
        duration = duration,
        badge = Badge.AD,
        engagementUrl = engagementsUrl ?: "",
        hashtags = hashtags,
        interactions = interactions,
        subtitles = subtitles,
        vastTag = vastTag,
        null,
        refVideoId = this.refVideoId
    )
}
