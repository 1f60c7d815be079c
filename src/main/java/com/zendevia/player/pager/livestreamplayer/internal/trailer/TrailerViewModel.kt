/*
 * Turns lifecycle and visibility callbacks for a livestream trailer into Action values on a shared
 * flow, which a collector uses to set up, play, pause and rewind the trailer video and to set up a
 * countdown. The livestream is looked up once at construction, while its scheduled time and
 * tracking payload are recomputed on every read. onVisibilityChanged and onResumed both feed the
 * one-time countdown impression through trackCountDownImpression. The guard fields are the only
 * mutable state kept here.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer

import androidx.lifecycle.viewModelScope
import com.zendevia.common.Theme
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.videoPlayer.AutoPlayVideoViewModel
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEventsMapper
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class TrailerViewModel(
    private val embedInstanceId: String,
    private val playId: String,
    private val livestreamId: String,
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val valsaRaObservable: ValsaRaObservable,
    private val livestreamCountDownOption: LivestreamCountDownOption,
    private val timeHelper: TimeHelper,
    private val eventTracker: EventTracker,
    private val livestreamEventPayloadBuilder: LivestreamEventPayloadBuilder,
    playerFeedElementRepository: PlayerFeedElementRepository,
    private val enableAutoPlayInValsaRa: Boolean,
    private val handleAppearanceManually: Boolean,
    private val fullscreenStateHolder: FullscreenStateHolder,
) : AutoPlayVideoViewModel(
    valsaRaCompactStateProvider = valsaRaCompactStateProvider,
    valsaRaObservable = valsaRaObservable,
    enableAutoPlayInValsaRa = enableAutoPlayInValsaRa,
    handleAppearanceManually = handleAppearanceManually
) {

    /**
     * requireNotNull throws IllegalArgumentException during construction if the repository has no
     * element with this id or the element is not a Livestream.
     */
    private val livestream: Livestream = requireNotNull(
        playerFeedElementRepository.getFeedElementById(id = livestreamId) as? Livestream
    ) { "Livestream with id $livestreamId not found" }

    /**
     * The date is parsed again on every read. A missing date string yields 0, which lies before
     * any current time, so no impression is tracked and the countdown goal is epoch 0.
     */
    private val livestreamScheduledAt: Long
        get() = livestream.scheduledAtStr?.let(timeHelper::parseUTCDate)?.time ?: 0

    /**
     * The payload is rebuilt on every read with zero elapsed time, an inactive state and no
     * highlighted products, so tracked events never carry playback progress.
     */
    private val livestreamTrackingPayload: Map<String, Any>
        get() = livestreamEventPayloadBuilder.build(
            streamable = livestream,
            elapsedTime = 0.0,
            isActive = false,
            highlightedProducts = emptyList(),
            null,
            null
        )

    /**
     * This is set only after the scheduled-time check passes. If the stream has already started,
     * the flag stays false and later visible events check the time again.
     */
    private var isCountDownImpressionTracked = false

    /**
     * Starts false, so a first onVisibilityChanged(false) returns at once and sends no pause,
     * rewind or CTA report.
     */
    private val latestVisibilityState = AtomicBoolean(false)

    sealed interface Action {
        object InitializeVideo : Action

        data class InitializeCountDown(
            val goalDateTime: Long,
            val isDarkMode: Boolean,
            val eventTitle: String,
            val eventDescription: String,
        ) : Action

        object PlayVideo : Action
        object PauseVideo : Action
        data class SeekTo(val position: Long) : Action
        class ReportVisibilityToCta(val isVisible: Boolean) : Action
    }

    /**
     * The flow has no replay or buffer, so an action emitted while nothing collects is lost rather
     * than delivered later.
     */
    private val _actionFlow: MutableSharedFlow<Action> = MutableSharedFlow()
    val actionFlow: SharedFlow<Action> by ::_actionFlow

    fun isFullScreen(): Boolean {
        return fullscreenStateHolder.isFullscreen(embedInstanceId)
    }

    /**
     * The impression is tracked whenever the view is visible, even when the last playing state
     * keeps playback from resuming.
     */
    fun onResumed(isVisible: Boolean, lastPlayingState: Boolean = getWasPlayingBeforeOnPause()) {
        if (isVisible) {
            trackCountDownImpression()
        }
        if (isVisible && shouldResumeIfValsaRa() && lastPlayingState) {
            sendAction(Action.PlayVideo)
        }
    }

    fun onViewCreated() {
        sendAction(Action.InitializeVideo)
        val trailer: Video = livestream.trailer
        // A countdown is sent only for a bare trailer with no products, no call to action and no
        // interactions. It also needs either a countdown option that is not hidden, or the
        // "reminder" CTA button type. For example, a bare trailer with a hidden option and a
        // "reminder" button still gets a countdown.
        if (trailer.products.isEmpty()
            && trailer.callToAction == null
            && trailer.interactions.isEmpty()
            && (
                !livestreamCountDownOption.isHidden()
                    || trailer.ctaButtonType == "reminder"
                )
        ) {
            sendAction(
                Action.InitializeCountDown(
                    goalDateTime = livestreamScheduledAt,
                    isDarkMode = livestreamCountDownOption.theme == Theme.DARK,
                    eventTitle = livestream.caption,
                    eventDescription = livestream.shareUrl.orEmpty()
                )
            )
        }
    }

    fun onVisibilityChanged(isVisible: Boolean) {
        // Repeated reports of the same visibility are ignored, so actions and CTA reports fire
        // only on changes.
        if (latestVisibilityState.get() == isVisible) return
        latestVisibilityState.set(isVisible)

        if (isVisible) {
            trackCountDownImpression()
        }

        if (isVisible && shouldResumeIfValsaRa()) {
            // In the compact view, the trailer plays only when story compact autoplay allows it.
            // Otherwise nothing is sent for playback, but visibility is still reported below.
            if (!valsaRaCompactStateProvider.isInCompactValsaRaView() ||
                shouldAutoPlayIfInStoryCompactMode()
            ) {
                sendAction(Action.PlayVideo)
            }
        } else {
            // This branch also runs when the view is visible but shouldResumeIfValsaRa is false,
            // so the trailer is paused and rewound to its start.
            sendAction(Action.PauseVideo)
            sendAction(Action.SeekTo(0))
        }

        sendAction(Action.ReportVisibilityToCta(isVisible))
    }

    fun trackOnCountDownCalendarClicked() {
        val trackingEvent = with(LivestreamEventsMapper) { LivestreamEvent.CountDownAddToCalendarClicked.toTrackingEvent(
            playId = playId,
            livestreamPayload = livestreamTrackingPayload,
            playable = livestream.toPlayable()
        ) }
        eventTracker.track(trackingEvent)
    }

    // Tracked only once, and only while the livestream has not started yet.
    private fun trackCountDownImpression() {
        if (isCountDownImpressionTracked) return
        val currentTime = timeHelper.currentTime()
        // The comparison is strict, so a stream scheduled exactly at the current time still counts
        // as upcoming.
        if (livestreamScheduledAt < currentTime) return

        isCountDownImpressionTracked = true
        val trackingEvent = with(LivestreamEventsMapper) { LivestreamEvent.CountDownImpression.toTrackingEvent(
            playId = playId,
            livestreamPayload = livestreamTrackingPayload,
            playable = livestream.toPlayable()
        ) }
        eventTracker.track(trackingEvent)
    }

    private fun sendAction(action: Action) {
        // Each action is emitted from its own coroutine in viewModelScope, so callers never
        // suspend. Emits still pending are cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            _actionFlow.emit(action)
        }
    }
}
