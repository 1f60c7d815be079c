/*
 * Turns visibility, lifecycle, shopping and question-panel signals into playback Actions on a
 * shared flow, and sends poll, question and impression tracking events for one feed video. Each
 * Action is emitted from its own coroutine on viewModelScope, and the flow has no replay, so
 * actions sent while nothing collects are lost. The last known visibility and the shopping-open
 * flag are held here and gate which actions fire. Base-class checks decide auto-play in the
 * compact ValsaRa view and the playing state used on resume.
 */
package com.zendevia.player.pager.videoplayer.internal

import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.videoPlayer.AutoPlayVideoViewModel
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class VideoPlayerViewModel(
    private val embedInstanceId: String,
    private val playId: String,
    private val videoId: String,
    private val moreOptionsViewHelper: MoreOptionsViewHelper,
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val valsaRaObservable: ValsaRaObservable,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val eventTracker: EventTracker,
    val enableAutoPlayInValsaRa: Boolean,
    private val enableAutoPauseInValsaRa: Boolean,
    private val isPlayPauseButtonVisible: Boolean,
    private val manuallyHandleLifecycle: Boolean,
    private val fullscreenStateHolder: FullscreenStateHolder,
) : AutoPlayVideoViewModel(valsaRaObservable, valsaRaCompactStateProvider, enableAutoPlayInValsaRa, manuallyHandleLifecycle) {

    /**
     * Set only by onShoppingOpen and onShoppingClosed; while true, onResumed never sends Resume.
     */
    private var isShoppingOpen: Boolean = false

    private val _actionsFlow = MutableSharedFlow<Action>()
    val actionsFlow: SharedFlow<Action> = _actionsFlow

    /**
     * Looked up once at construction; if it is null, the poll, question and impression tracking
     * methods do nothing.
     */
    private val video = playerFeedElementRepository.getFeedElementById(videoId)
    /**
     * Last visibility applied by onVisibilityChanged. It starts false, so a first report of hidden
     * is ignored and a first report of visible starts playback.
     */
    val latestVisibilityState: AtomicBoolean = AtomicBoolean(false)

    private fun sendAction(action: Action) {
        viewModelScope.launch {
            _actionsFlow.emit(action)
        }
    }

    fun isFullScreen() = fullscreenStateHolder.isFullscreen(embedInstanceId)

    /**
     * True only when all three hold: the compact ValsaRa view is showing, auto-pause is enabled
     * and the play/pause button is visible.
     */
    val isValsaRaAutoPause get() = valsaRaCompactStateProvider.isInCompactValsaRaView() &&
        enableAutoPauseInValsaRa && isPlayPauseButtonVisible

    fun onPollAnswered(
        interactionId: String,
        selectedOption: String,
    ) {
        video?.let {
            eventTracker.track(
                TrackingEvent.Interactions.SubmitPollResponse(
                    streamable = it.toPlayable(),
                    playId = playId,
                    selectedOption = selectedOption,
                    interactionId = interactionId,
                ),
            )
        }
    }

    fun onQuestionInteractionAnswered(payload: QuestionAnswerTracking) {
        video?.let {
            eventTracker.track(
                TrackingEvent.Interactions.SubmitQuestionResponse(
                    streamable = it.toPlayable(),
                    playId = playId,
                    interactionId = payload.questionId,
                    response = payload.answer,
                    isEmailRequired = payload.emailRequired,
                    isEmailSupplied = payload.emailProvided,
                ),
            )
        }
    }

    fun onQuestionOpened(isOpen: Boolean) {
        // Opening or closing a question is ignored while the player is hidden, so a hidden player
        // is never paused or resumed here.
        if (!latestVisibilityState.get()) return
        sendAction(if (isOpen) Action.Pause else Action.Resume)
    }

    fun onResumed(
        isVisible: Boolean,
        lastPlayingState: Boolean = getWasPlayingBeforeOnPause(),
    ) {
        // Resume needs all five conditions; lastPlayingState defaults to the base class's record
        // of whether playback was running at the last pause.
        if (isVisible && !isShoppingOpen && !moreOptionsViewHelper.isVisible && shouldResumeIfValsaRa() && lastPlayingState) {
            sendAction(Action.Resume)
        }
    }

    fun onShoppingClosed() {
        isShoppingOpen = false
    }

    fun onShoppingOpen() {
        isShoppingOpen = true
    }

    /**
     * Sends two events, a creative view and then an impression, with the same playable and playId.
     */
    fun onTrackImpressionEventManually() {
        video?.let {
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoCreativeView(it.toPlayable(), playId),
            )
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoImpression(it.toPlayable(), playId),
            )
        }
    }

    /**
     * Fetches the element again instead of using the cached video. It throws
     * IllegalArgumentException if the element is missing or not a Video, and prepares without
     * playing when ready.
     */
    fun onViewCreated() =
        sendAction(
            Action.Prepare(
                requireNotNull(playerFeedElementRepository.getFeedElementById(videoId) as? Video) { "Feed element not a video" }.toPlayable(),
                false,
            ),
        )

    fun onVisibilityChanged(isVisible: Boolean) {
        // Repeated reports of the same state return here, so Start, Pause and the CTA report are
        // not sent twice.
        if (latestVisibilityState.get() == isVisible) return
        latestVisibilityState.set(isVisible)
        when (isVisible) {
            true ->
                if (valsaRaCompactStateProvider.isInCompactValsaRaView()) {
                    if (shouldAutoPlayIfInStoryCompactMode()) {
                        sendAction(Action.Start)
                    }
                } else {
                    sendAction(Action.Start)
                }
            false -> {
                // Hiding sends Pause followed by SeekTo(0).
                sendAction(Action.Pause)
                sendAction(Action.SeekTo(0))
            }
        }

        // Sent for both directions, after any playback actions above.
        sendAction(Action.ReportVisibilityToCta(isVisible))
    }

    /**
     * Commands for the collector of actionsFlow; this class only emits them.
     */
    sealed interface Action {
        object Resume : Action
        object Pause : Action
        object Start : Action
        data class SeekTo(val position: Long) : Action
        data class Prepare(val playable: Playable, val playWhenReady: Boolean = false) : Action
        data class ReportVisibilityToCta(val isVisible: Boolean) : Action
    }
}
