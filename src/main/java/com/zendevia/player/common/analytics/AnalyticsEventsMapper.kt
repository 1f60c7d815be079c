/*
 * Turns player, playback and shopping events into analytics event objects, each carrying a
 * VideoInfo built the same way. Every public method first tries to cast the playable's payload to
 * FeedElement. If that works, it converts the payload using the embed instance id, the feed type,
 * channel and playlist ids from the provider, and the autoplay status read at that moment.
 * Otherwise the VideoInfo is null and the event is still built. Player events then go through
 * private mappers that choose the target event by subtype, with progress divided by
 * MILLIS_IN_SECOND. The mapper holds only its constructor values, so its calls need no particular
 * order.
 */
package com.zendevia.player.common.analytics

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.player.PlayerLifecycleAnalyticsEvent
import com.zendevia.analyticsevents.player.VideoAnalyticsEvent
import com.zendevia.analyticsevents.player.VideoEngagedEvent
import com.zendevia.analyticsevents.shopping.ShoppingAnalyticsEvent
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Streamable
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.player.common.Playable
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.shopping.ShoppingEvent
import kotlin.reflect.KClass

/**
 * The provider and the autoplay status are read on every call, not captured at construction, so a
 * change of feed, channel, playlist or autoplay state shows up in the next mapped event.
 */
internal class AnalyticsEventsMapper(
    private val feedResourceInfoProvider: FeedResourceInfoProvider,
    private val embedInstanceId: String,
    private val autoPlayStatus: AutoPlayStatusObservable
) {
    /**
     * Always returns an impression event; a payload that is not a FeedElement yields one with a
     * null VideoInfo rather than no event.
     */
    fun mapVideoAnalyticsEvent(playable: Playable): VideoAnalyticsEvent.OnImpression {
        val videoInfo = (playable.payload as? FeedElement)?.toVideoInfo(
            embedInstanceId,
            feedResourceInfoProvider.feedType,
            feedResourceInfoProvider.channelId,
            feedResourceInfoProvider.playlistId,
            autoPlayStatus.getAutoPlayStatus()
        )
        return VideoAnalyticsEvent.OnImpression(videoInfo)
    }

    /**
     * Only started, ended and the progress milestones have a VideoAnalyticsEvent counterpart;
     * every other player event gives null, which callers must treat as nothing to report.
     */
    fun mapVideoAnalyticsEvent(event: PlayerEvent): VideoAnalyticsEvent? {
        val videoInfo = (event.playable.payload as? FeedElement)?.toVideoInfo(
            embedInstanceId,
            feedResourceInfoProvider.feedType,
            feedResourceInfoProvider.channelId,
            feedResourceInfoProvider.playlistId,
            autoPlayStatus.getAutoPlayStatus()
        )
        // The raw progress is divided by 1000.0, so a current position of 15000 becomes 15.0.
        return mapInternalVideoAnalyticsEvent(event, videoInfo, event.progress.current / MILLIS_IN_SECOND)
    }

    /**
     * Chooses the event by exact class equality, so only the seven listed classes are recognised
     * and a subclass of one of them falls to the null branch.
     */
    fun mapVideoAnalyticsEvent(
        playEvent: KClass<out VideoAnalyticsEvent>,
        playable: Playable,
        playheadPosition: Double? = null
    ): VideoAnalyticsEvent? {
        val videoInfo = (playable.payload as? FeedElement)?.toVideoInfo(
            embedInstanceId,
            feedResourceInfoProvider.feedType,
            feedResourceInfoProvider.channelId,
            feedResourceInfoProvider.playlistId,
            autoPlayStatus.getAutoPlayStatus()
        )
        return when (playEvent) {
            VideoAnalyticsEvent.OnClickMute::class -> {
                VideoAnalyticsEvent.OnClickMute(videoInfo)
            }

            VideoAnalyticsEvent.OnClickUnMute::class -> {
                VideoAnalyticsEvent.OnClickUnMute(videoInfo)
            }

            // playheadPosition reaches only the play, pause and resume events; mute, unmute and
            // the full-screen events ignore it, and it stays null when the caller keeps the
            // default.
            VideoAnalyticsEvent.OnClickToPlay::class -> {
                VideoAnalyticsEvent.OnClickToPlay(videoInfo, playheadPosition)
            }

            VideoAnalyticsEvent.OnClickToPause::class -> {
                VideoAnalyticsEvent.OnClickToPause(videoInfo, playheadPosition)
            }

            VideoAnalyticsEvent.OnClickToResume::class -> {
                VideoAnalyticsEvent.OnClickToResume(videoInfo, playheadPosition)
            }

            VideoAnalyticsEvent.OnClickToFullScreen::class -> {
                VideoAnalyticsEvent.OnClickToFullScreen(videoInfo)
            }

            VideoAnalyticsEvent.OnClickToQuitFullScreen::class -> {
                VideoAnalyticsEvent.OnClickToQuitFullScreen(videoInfo)
            }

            else -> null
        }
    }

    /**
     * Unlike the VideoAnalyticsEvent mapping, this one never returns null, because every player
     * event subtype has a lifecycle counterpart in mapInternal.
     */
    fun map(event: PlayerEvent): PlayerLifecycleAnalyticsEvent {
        val videoInfo = (event.playable.payload as? FeedElement)?.toVideoInfo(
            embedInstanceId,
            feedResourceInfoProvider.feedType,
            feedResourceInfoProvider.channelId,
            feedResourceInfoProvider.playlistId,
            autoPlayStatus.getAutoPlayStatus()
        )
        return mapInternal(event, videoInfo, event.progress.current / MILLIS_IN_SECOND)
    }

    /**
     * The payload is checked separately against FeedElement and Streamable, so the VideoInfo, the
     * livestream status or both can be null, depending on which of the two types the payload
     * implements.
     */
    fun mapEngagedEvent(playable: Playable): VideoEngagedEvent {
        return VideoEngagedEvent(
            videoInfo = (playable.payload as? FeedElement)?.toVideoInfo(
                embedInstanceId,
                feedResourceInfoProvider.feedType,
                feedResourceInfoProvider.channelId,
                feedResourceInfoProvider.playlistId,
                autoPlayStatus.getAutoPlayStatus()
            ),
            livestreamStatus = (playable.payload as? Streamable)?.status
        )
    }

    /**
     * Builds the lifecycle impression type, distinct from the VideoAnalyticsEvent impression made
     * by the first mapVideoAnalyticsEvent, though both carry the same VideoInfo.
     */
    fun mapImpressionEvent(playable: Playable): PlayerLifecycleAnalyticsEvent {
        val videoInfo = (playable.payload as? FeedElement)?.toVideoInfo(
            embedInstanceId,
            feedResourceInfoProvider.feedType,
            feedResourceInfoProvider.channelId,
            feedResourceInfoProvider.playlistId,
            autoPlayStatus.getAutoPlayStatus()
        )
        return PlayerLifecycleAnalyticsEvent.OnImpression(videoInfo)
    }

    /**
     * The FeedElement is passed in directly, not taken from a Playable payload, so no cast can
     * fail here; only the three product impression events are mapped and any other shopping event
     * gives null.
     */
    fun mapShoppingAnalyticsEvent(event: ShoppingEvent, feedElement: FeedElement): ShoppingAnalyticsEvent? {
        val videoInfo = feedElement.toVideoInfo(
            embedInstanceId,
            feedResourceInfoProvider.feedType,
            feedResourceInfoProvider.channelId,
            feedResourceInfoProvider.playlistId,
            autoPlayStatus.getAutoPlayStatus()
        )

        return when (event) {
            is ShoppingEvent.ProductListImpression -> {
                ShoppingAnalyticsEvent.OnProductListImpression(
                    videoInfo = videoInfo,
                    productList = event.productList
                )
            }

            is ShoppingEvent.HighLightProductCardImpression -> {
                ShoppingAnalyticsEvent.OnHighLightProductImpression(
                    videoInfo = videoInfo,
                    productDetails = event.product
                )
            }

            is ShoppingEvent.ProductCardImpression -> {
                ShoppingAnalyticsEvent.OnProductCardImpression(
                    videoInfo = videoInfo,
                    productDetails = event.product
                )
            }

            else -> null
        }
    }

    /**
     * The when has no else branch, so adding a new PlayerEvent subtype stops compilation until a
     * case for it is added here.
     */
    private fun mapInternal(playerEvent: PlayerEvent, videoInfo: VideoInfo?, progress: Double): PlayerLifecycleAnalyticsEvent {
        return when (playerEvent) {
            is PlayerEvent.OnStarted -> {
                PlayerLifecycleAnalyticsEvent.OnStarted(videoInfo, progress)
            }

            is PlayerEvent.OnPrepared -> {
                PlayerLifecycleAnalyticsEvent.OnPrepared(videoInfo, progress)
            }

            is PlayerEvent.OnPaused -> {
                PlayerLifecycleAnalyticsEvent.OnPaused(videoInfo, progress)
            }

            is PlayerEvent.OnResumed -> {
                PlayerLifecycleAnalyticsEvent.OnResumed(videoInfo, progress)
            }

            is PlayerEvent.OnBuffering -> {
                PlayerLifecycleAnalyticsEvent.OnBuffering(videoInfo, progress)
            }

            is PlayerEvent.OnIdle -> {
                PlayerLifecycleAnalyticsEvent.OnIdle(videoInfo, progress)
            }

            is PlayerEvent.OnRepeat -> {
                PlayerLifecycleAnalyticsEvent.OnRepeat(videoInfo, progress)
            }

            is PlayerEvent.OnEnded -> {
                PlayerLifecycleAnalyticsEvent.OnEnded(videoInfo, progress)
            }

            is PlayerEvent.OnError -> {
                // The error description comes from toString of the player error, so its text
                // depends on that type's string form.
                PlayerLifecycleAnalyticsEvent.OnError(
                    playableVideoInfo = videoInfo,
                    errorDescription = playerEvent.playerError.toString(),
                    currentVideoProgress = progress
                )
            }

            is PlayerEvent.OnSeek -> {
                PlayerLifecycleAnalyticsEvent.OnSeek(videoInfo, progress)
            }

            is PlayerEvent.OnVideoSizeChanged -> {
                PlayerLifecycleAnalyticsEvent.OnVideoSizeChanged(videoInfo, progress)
            }

            is PlayerEvent.OnPlaybackProgressChanged -> {
                PlayerLifecycleAnalyticsEvent.OnPlaybackProgressChanged(videoInfo, progress)
            }

            is PlayerEvent.OnProgress -> mapProgressEvent(playerEvent, videoInfo, progress)
        }
    }

    /**
     * Like mapInternal, this when must cover every OnProgress subtype; each of the four milestones
     * maps to the lifecycle event of the same name.
     */
    private fun mapProgressEvent(playerEvent: PlayerEvent.OnProgress, videoInfo: VideoInfo?, progress: Double,): PlayerLifecycleAnalyticsEvent {
        return when (playerEvent) {
            is PlayerEvent.OnProgress.OnFirstQuartile -> {
                PlayerLifecycleAnalyticsEvent.OnFirstQuartile(videoInfo, progress)
            }

            is PlayerEvent.OnProgress.OnSecondQuartile -> {
                PlayerLifecycleAnalyticsEvent.OnSecondQuartile(videoInfo, progress)
            }

            is PlayerEvent.OnProgress.OnThirdQuartile -> {
                PlayerLifecycleAnalyticsEvent.OnThirdQuartile(videoInfo, progress)
            }

            is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo -> {
                PlayerLifecycleAnalyticsEvent.OnLast90PercentOfTheVideo(videoInfo, progress)
            }
        }
    }

    /**
     * Here an else branch returns null, so a new PlayerEvent subtype still compiles but produces
     * no video analytics event until it is mapped.
     */
    private fun mapInternalVideoAnalyticsEvent(
        playerEvent: PlayerEvent,
        videoInfo: VideoInfo?,
        progress: Double
    ): VideoAnalyticsEvent? {
        return when (playerEvent) {
            is PlayerEvent.OnStarted -> VideoAnalyticsEvent.OnStarted(videoInfo, progress)
            is PlayerEvent.OnEnded -> VideoAnalyticsEvent.OnEnded(videoInfo, progress)
            is PlayerEvent.OnProgress -> mapVideoAnalyticsProgressEvent(playerEvent, videoInfo, progress)
            else -> null
        }
    }

    /**
     * Exhaustive over OnProgress, so every milestone yields a non-null event; the caller's
     * nullable result comes only from its own else branch.
     */
    private fun mapVideoAnalyticsProgressEvent(
        playerEvent: PlayerEvent.OnProgress,
        videoInfo: VideoInfo?,
        progress: Double
    ): VideoAnalyticsEvent {
        return when (playerEvent) {
            is PlayerEvent.OnProgress.OnFirstQuartile -> VideoAnalyticsEvent.OnFirstQuartile(videoInfo, progress)
            is PlayerEvent.OnProgress.OnSecondQuartile -> VideoAnalyticsEvent.OnSecondQuartile(videoInfo, progress)
            is PlayerEvent.OnProgress.OnThirdQuartile -> VideoAnalyticsEvent.OnThirdQuartile(videoInfo, progress)
            is PlayerEvent.OnProgress.OnLast90PercentOfTheVideo -> VideoAnalyticsEvent.OnLast90PercentOfTheVideo(videoInfo, progress)
        }
    }


    companion object {
        /**
         * Because the divisor is a Double, the division is floating point, so 1500 becomes 1.5
         * rather than 1.
         */
        const val MILLIS_IN_SECOND = 1000.0
    }
}
