/*
 * Turns a tap on the play/pause control into at most one analytics report and one tracking event,
 * choosing pause, resume or first play. The choice comes from the controller's current isPlaying
 * value and a paused flag remembered from player events. Once registerPlaybackLifeCycle subscribes
 * this view model to the controller, each player event refreshes that flag. The tap handler reads
 * isPlaying before anything toggles playback, so it reports the state from before the tap.
 * onCleared detaches the listener again.
 */
package com.zendevia.player.common.widget.playpause

import androidx.lifecycle.ViewModel
import com.zendevia.analyticsevents.player.VideoAnalyticsEvent
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.controller.PlayerPlaybackController

/**
 * A base ViewModel which maps [VideoAnalyticsEvent.OnClickToPlay], [VideoAnalyticsEvent.OnClickToPause]
 * and [VideoAnalyticsEvent.OnClickToResume] events, reports them through [VideoAnalystsReporter] and
 * tracks the corresponding events with [EventTracker].
 */
open class PlayInteractionTrackingViewModel internal constructor(
    private val analyticsEventsMapper: AnalyticsEventsMapper,
    private val eventTracker: EventTracker,
    private val videoAnalystsReporter: VideoAnalystsReporter,
) : ViewModel(), StateListener {

    /**
     * True only while the last player event carried a Paused state, which separates a resume from
     * a first play when nothing is playing. It starts false, so a tap before any event counts as a
     * first play.
     */
    private var pauseFlag: Boolean = false

    fun makeAnalyticsEventAndCallback(playbackController: PlayerPlaybackController, playable: Playable, playId: String) {
        // Divides the progress value by 1000 as a Double, so 12500 becomes 12.5.
        val playheadPosition = playbackController.currentProgress.current.toDouble() / 1000
        // While playing, the tap will pause, so it is reported as a pause.
        if (playbackController.isPlaying) {
            val analyticsEvent = analyticsEventsMapper.mapVideoAnalyticsEvent(
                playEvent = VideoAnalyticsEvent.OnClickToPause::class,
                playable = playable,
                playheadPosition = playheadPosition
            )
            // The mapper can return null; then only the tracker event is sent.
            if (analyticsEvent != null) {
                videoAnalystsReporter.report(analyticsEvent)
            }
            eventTracker.track(TrackingEvent.PlaybackEvent.OnVideoPaused(playable, playId))
        } else {
            // Not playing and last state Paused means the tap resumes; any other state, or no
            // event yet, counts as a first play.
            if (pauseFlag) {
                val analyticsEvent = analyticsEventsMapper.mapVideoAnalyticsEvent(
                    playEvent = VideoAnalyticsEvent.OnClickToResume::class,
                    playable = playable,
                    playheadPosition = playheadPosition
                )
                if (analyticsEvent != null) {
                    videoAnalystsReporter.report(analyticsEvent)
                }
                eventTracker.track(TrackingEvent.PlaybackEvent.OnVideoResumed(playable, playId))
            } else {
                val analyticsEvent = analyticsEventsMapper.mapVideoAnalyticsEvent(
                    playEvent = VideoAnalyticsEvent.OnClickToPlay::class,
                    playable = playable,
                    playheadPosition = playheadPosition
                )
                if (analyticsEvent != null) {
                    videoAnalystsReporter.report(analyticsEvent)
                }
                // A first play is tracked as a visitor impression rather than a playback event.
                eventTracker.track(TrackingEvent.VisitorEvent.OnVideoImpression(playable, playId))
            }
        }
    }

    /**
     * Held only so onCleared can remove the listener; only the latest registered controller is
     * kept.
     */
    private var playbackController: PlayerPlaybackController? = null

    fun registerPlaybackLifeCycle(playbackController: PlayerPlaybackController) {
        this.playbackController = playbackController
        playbackController.addPlayerStateListener(this)
    }

    /**
     * Detaches before super so the controller stops calling into a cleared view model.
     */
    override fun onCleared() {
        playbackController?.removePlayerStateListener(this)
        playbackController = null
        super.onCleared()
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        // Any state other than Paused clears the flag.
        pauseFlag = state is PlayerState.Paused
    }
}
