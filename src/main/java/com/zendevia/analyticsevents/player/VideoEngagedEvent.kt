/*
 * Models the player's analytics events as immutable data classes that all implement
 * AnalyticsEvent, so each event compares and copies by value. Related events are grouped under
 * sealed parents, so a Kotlin when over PlayerActivityEvent, VideoAnalyticsEvent or
 * PlayerLifecycleAnalyticsEvent can be exhaustive without an else branch. Each sealed parent
 * declares an abstract field that its subclasses override, so a handler can read taskId or
 * videoInfo without first matching the subtype. The two video hierarchies share many event names
 * but differ in progress: it is nullable in VideoAnalyticsEvent and non-null in
 * PlayerLifecycleAnalyticsEvent.
 */
package com.zendevia.analyticsevents.player

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.livestream.LivestreamStatus

/**
 * Both fields are nullable, so an engagement event can be built with neither video details nor a
 * livestream status.
 */
data class VideoEngagedEvent(
    val videoInfo: VideoInfo?,
    val livestreamStatus: LivestreamStatus?,
) : AnalyticsEvent

/** The finished/entered events of the full-screen and PiP player activity, by task id. */
sealed class PlayerActivityEvent : AnalyticsEvent {
    /**
     * Each of the three subclasses below takes this as its only constructor property, so two
     * events of the same subtype are equal exactly when their task ids match.
     */
    abstract val taskId: Int

    data class PiPPlayerEnterEvent(override val taskId: Int) : PlayerActivityEvent()
    data class PiPPlayerClosedEvent(override val taskId: Int) : PlayerActivityEvent()
    data class FullScreenPlayerClosedEvent(override val taskId: Int) : PlayerActivityEvent()
}

/**
 * Stands outside both sealed hierarchies, so an exhaustive when over VideoAnalyticsEvent or
 * PlayerLifecycleAnalyticsEvent never covers it.
 */
data class VideoFinishedEvent(val videoInfo: VideoInfo?) : AnalyticsEvent

/** Video events the host app sees; progress is in seconds. */
sealed class VideoAnalyticsEvent : AnalyticsEvent {
    abstract val videoInfo: VideoInfo?

    data class OnImpression(override val videoInfo: VideoInfo?) : VideoAnalyticsEvent()
    /**
     * Progress may be null in this hierarchy, so consumers must handle a missing position even for
     * start and quartile events.
     */
    data class OnStarted(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnEnded(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnFirstQuartile(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnSecondQuartile(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnThirdQuartile(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnLast90PercentOfTheVideo(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    /**
     * Mute, unmute and the full-screen toggles carry only the video info and no progress.
     */
    data class OnClickMute(override val videoInfo: VideoInfo?) : VideoAnalyticsEvent()
    data class OnClickUnMute(override val videoInfo: VideoInfo?) : VideoAnalyticsEvent()
    data class OnClickToPlay(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnClickToPause(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnClickToResume(override val videoInfo: VideoInfo?, val progress: Double?) : VideoAnalyticsEvent()
    data class OnClickToFullScreen(override val videoInfo: VideoInfo?) : VideoAnalyticsEvent()
    data class OnClickToQuitFullScreen(override val videoInfo: VideoInfo?) : VideoAnalyticsEvent()
}

/** Every state change of the player, with the progress (seconds) at which it happened. */
sealed class PlayerLifecycleAnalyticsEvent : AnalyticsEvent {
    abstract val videoInfo: VideoInfo?

    data class OnImpression(override val videoInfo: VideoInfo?) : PlayerLifecycleAnalyticsEvent()
    /**
     * Unlike the VideoAnalyticsEvent counterparts, progress here is a non-null Double, so each of
     * these lifecycle events always carries a position in seconds.
     */
    data class OnStarted(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnPrepared(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnPaused(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnResumed(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnBuffering(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnIdle(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnRepeat(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnEnded(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnSeek(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnVideoSizeChanged(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnPlaybackProgressChanged(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnFirstQuartile(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnSecondQuartile(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnThirdQuartile(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    data class OnLast90PercentOfTheVideo(override val videoInfo: VideoInfo?, val progress: Double) : PlayerLifecycleAnalyticsEvent()
    /**
     * Takes its video info as playableVideoInfo and its position as currentVideoProgress rather
     * than progress, so code that reads progress across subtypes must handle this one separately.
     */
    data class OnError(val playableVideoInfo: VideoInfo?, val errorDescription: String, val currentVideoProgress: Double) : PlayerLifecycleAnalyticsEvent() {
        // A computed getter with no backing field: videoInfo always returns the constructor's
        // playableVideoInfo, which meets the abstract contract.
        override val videoInfo: VideoInfo? get() = playableVideoInfo
    }
}
