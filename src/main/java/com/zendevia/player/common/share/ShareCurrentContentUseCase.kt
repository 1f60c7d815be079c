/*
 * Shares the feed element the player is currently showing. It fetches that element from the feed
 * repository and reports a share-button click to the internal event tracker and to the host app's
 * analytics reporter. It then settles the URL and opens the share chooser. The host app may
 * replace the URL through an optional suspend callback, and a null answer keeps the element's own
 * URL. Each failure reports a ShareContentError and returns a matching Result.Error, so
 * Result.Success means the chooser call returned without ActivityNotFoundException.
 */
package com.zendevia.player.common.share

import android.content.ActivityNotFoundException

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.analyticsevents.share.ShareButtonAnalyticsEvent
import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.sharecontent.ShareContentError
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.ShareContentHelper
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable
import com.zendevia.uikit.toPlayable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareCurrentContentUseCase internal constructor(
    private val eventTracker: EventTracker,
    private val analyticsReporter: HostAppAnalyticsReporter,
    private val resourceProvider: ShareResourceProvider,
    private val logger: PlayerLogger,
    private val feedRepository: FeedRepository,
    private val shareHelper: ShareContentHelper,
    private val errorReporter: FwErrorReporter,
    private val feedResourceInfoProvider: FeedResourceInfoProvider,
    private val embedInstanceId: String,
    // Lets the host app replace the share URL; a null result keeps the original one
    private val shareUrlCustomCallback: (suspend (String, VideoInfo) -> String?)? = null,
    private val autoPlayStatusObservable: AutoPlayStatusObservable,
) {
    /**
     * EmptyShareUrl is returned in two cases: the element has no URL, or the callback returned an
     * empty string.
     */
    sealed class Result {

        object Success : Result()

        sealed class Error : Result() {
            object EmptyShareUrl : Error()
            object ActivityNotFound : Error()
            object NoCurrentFeedElement : Error()
        }
    }

    suspend operator fun invoke(): Result {
        val feedElement = feedRepository.getCurrentFeedElement()
        if (feedElement == null) {
            errorReporter.report(ShareContentError.SharingFailed())
            return Result.Error.NoCurrentFeedElement
        }

        // Both reports run before any URL check, so a click is recorded even when sharing then
        // fails with EmptyShareUrl.
        reportShareEventToDataTracking(feedElement)
        reportShareEventToHostApp(feedElement)

        val shareUrl = feedElement.shareUrl

        if (shareUrl.isNullOrEmpty()) {
            errorReporter.report(ShareContentError.EmptyShareUrl())
            return Result.Error.EmptyShareUrl
        } else {
            // The callback only ever sees a non-empty original URL. Its VideoInfo also carries the
            // autoplay status, which the host-app analytics event below leaves out.
            val shareUrlFromCallback = if (shareUrlCustomCallback != null) {
                val videoInfo = feedElement.toVideoInfo(
                    embedInstanceId,
                    feedResourceInfoProvider.feedType,
                    feedResourceInfoProvider.channelId,
                    feedResourceInfoProvider.playlistId,
                    autoPlayStatusObservable.getAutoPlayStatus()
                )
                shareUrlCustomCallback.invoke(shareUrl, videoInfo)
            } else {
                null
            }

            // For example, a callback result of null shares the original URL, while a result of ""
            // is kept and then rejected below.
            val resultShareUrl = shareUrlFromCallback ?: shareUrl

            // This second check is needed because the elvis operator replaces only null, not an
            // empty string coming from the callback.
            if (resultShareUrl.isEmpty()) {
                errorReporter.report(ShareContentError.EmptyShareUrl())
                return Result.Error.EmptyShareUrl
            }

            return try {
                openShareChooser(resultShareUrl)

                Result.Success
            } catch (e: ActivityNotFoundException) {
                errorReporter.report(ShareContentError.SharingFailed())
                Result.Error.ActivityNotFound
            }
        }
    }

    /**
     * The title and message come from localized string resources, and the URL is the middle
     * argument of ShareContentModel.
     */
    private fun openShareChooser(shareUrl: String) {
        val urlToShare = shareUrl
        val title = resourceProvider.getShareTitle()
        val message = resourceProvider.getShareDescription()

        val shareContentModel = ShareContentHelper.ShareContentModel(title, urlToShare, message)
        shareHelper.share(shareContentModel)
    }

    private fun reportShareEventToDataTracking(feedElement: FeedElement) {
        val playable = feedElement.toPlayable()
        val shareButtonClickedEvent =
            TrackingEvent.VisitorEvent.ShareButtonClicked(playable, feedElement.variant)
        eventTracker.track(shareButtonClickedEvent)
    }

    private suspend fun reportShareEventToHostApp(feedElement: FeedElement) {
        // This suspends invoke until the host-app report on Dispatchers.Default finishes, so
        // sharing waits for it.
        withContext(Dispatchers.Default) {
            val videoInfo = feedElement.toVideoInfo(
                embedInstanceId,
                feedResourceInfoProvider.feedType,
                feedResourceInfoProvider.channelId,
                feedResourceInfoProvider.playlistId
            )
            analyticsReporter.report(ShareButtonAnalyticsEvent(videoInfo))
        }
    }
}
