package com.zendevia.player.common

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.player.VideoAnalyticsEvent
import com.zendevia.analyticsevents.player.VideoFinishedEvent
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.error.FwErrorReporter
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.common.analytics.VideoFinishedReporter
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.listeners.ErrorListener
import com.zendevia.player.player.state.StartEventStateContainer
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The hub of one player screen (a full-screen pager, a story block, or both sharing one scope).
 *
 * The pages, the pager, the activity and the story block send what the user or the page did as a
 * [UiEvent]; the hub turns each into the [Action]s every listener of [actionFlow] receives (each
 * page keeps only those meant for it, e.g. by comparing [visibleElementId] with its own id), and
 * reports the host-app analytics the event stands for. It also holds the state the pages share:
 * the visible element, the first/last element ids for the previous/next arrows, and the repeat
 * mode that follows from auto-play-on-complete and the story block settings.
 */
@Suppress("LongParameterList", "TooManyFunctions")
class PlayerSharedViewModel internal constructor(
    private val feedResource: FeedResource,
    private val frameworkErrorManager: FwErrorReporter,
    private val playerEventTracker: EventTracker,
    private val playerOrchestrator: PlayerOrchestrator,
    private val elementRepository: PlayerFeedElementRepository,
    private val isAutoPlayOnCompleteEnabled: Boolean,
    private val isValsaRaAutoPauseEnabled: Boolean,
    private val isPlayPauseButtonInVideoEnabled: Boolean,
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val pipModelObserver: PipObservable,
    private val valsaRaObservable: ValsaRaObservable,
    private val playerUiCommander: ValsaRaCommander,
    private val instanceID: String,
    private val feedResourceInfoProvider: FeedResourceInfoProvider,
    private val videoFinishedReporter: VideoFinishedReporter,
    private val analyticsEventsMapper: AnalyticsEventsMapper,
    private val videoAnalystsReporter: VideoAnalystsReporter,
    private val eventFilterDataStore: EventFilterDataStore,
    private val startEventStateContainer: StartEventStateContainer,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
) : ErrorListener {

    /**
     * No replay: an action is for the listeners present when it is sent. The buffer lets
     * [onEvent] send without suspending, in the order the events came.
     */
    private val _actionFlow = MutableSharedFlow<Action>(extraBufferCapacity = ACTION_BUFFER)
    val actionFlow: SharedFlow<Action> = _actionFlow

    private val _visibleElementId = MutableStateFlow("")

    /** Id of the element the pager shows now ("" before the first page is selected). */
    val visibleElementId: StateFlow<String> = _visibleElementId.asStateFlow()

    private val feedElementState = MutableStateFlow<FeedElementState?>(null)

    /** First and last element of the feed, sent again only when one of them changes. */
    val lastFeedItemFlow: Flow<FeedElementState> = feedElementState.filterNotNull()

    /** The playable of the element shown last; the pages compare it with their own. Read in both forms. */
    var newestVisiblePlayable: Playable? = null
        @JvmName("newestVisiblePlayable") get
        private set

    fun getNewestVisiblePlayable(): Playable? = newestVisiblePlayable

    private var feedElementsSize = 0
    private var scope: CoroutineScope? = null

    /**
     * What a page's player does at the end of a video. It loops when nothing follows the end:
     * auto-play-on-complete is off, or a story block holds a single element. It stops at the end
     * when the pager moves on, or when the compact story block pauses there.
     */
    val repeatMode: RepeatMode
        @JvmName("repeatMode") get() = when {
            !isAutoPlayOnCompleteEnabled -> RepeatMode.ONE
            isValsaRaAutoPause(elementRepository.getPlayingFeedElement()) -> RepeatMode.NONE
            valsaRaObservable.isValsaRa() && feedElementsSize <= 1 -> RepeatMode.ONE
            else -> RepeatMode.NONE
        }

    fun getRepeatMode(): RepeatMode = repeatMode

    /**
     * Starts following the story block's full-screen state: each change is told to the pages
     * (the pager recenters, a compact livestream restarts muted when full screen closes). A second
     * call while running does nothing; after [destroy] it starts again.
     */
    fun init() {
        if (scope?.isActive == true) return
        val newScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        scope = newScope
        newScope.launch {
            // The current value is skipped: only a change of the full-screen state is news.
            valsaRaObservable.isValsaRaFullScreenStateFlow.drop(1).collect { isFullscreen ->
                sendAction(Action.NotifyValsaRaFullscreenChanged(isFullscreen))
                if (!isFullscreen && valsaRaCompactStateProvider.isInCompactValsaRaView()) {
                    sendAction(Action.RestartLivestreamInCompactValsara(restartMuted = true))
                }
            }
        }
    }

    /** Stops following state, leaves the feed's live channels and forgets the reported events. */
    fun destroy() {
        scope?.cancel()
        scope = null
        elementRepository.clearData()
        videoAnalystsReporter.clear()
        eventFilterDataStore.releaseAll()
    }

    /**
     * The full-screen player of a story block is closing while the story block stays: the
     * story block's own player is to continue where the full-screen one is now.
     */
    fun clearValsaRaFullScreenActivityScope() {
        playerOrchestrator.syncPlayerPosition()
    }

    /** The story block stopped handling its appearance itself; the visible page takes over. */
    fun breakHandleLifecycleManuallyState() {
        playerUiCommander.onHandleAppearanceManuallyStateBreak()
        sendAction(Action.OnHandleLifecycleManuallyBreak)
    }

    fun setVisibleElement(elementId: String, playable: Playable?) {
        newestVisiblePlayable = playable
        _visibleElementId.value = elementId
    }

    fun setFeedElementsSize(size: Int) {
        feedElementsSize = size
        onUpdateFeedElementState()
    }

    /** Reads the first and last element of the feed again, for the previous/next arrows. */
    fun onUpdateFeedElementState() {
        feedElementState.value = FeedElementState(
            firstFeedElementId = elementRepository.getFirstFeedElement()?.id,
            lastFeedElementId = elementRepository.getLastFeedElement()?.id,
        )
    }

    /**
     * True when a compact story block pauses at the end of [feedElement] instead of moving on:
     * only videos end, and only when auto-pause and the in-video play button are both on.
     */
    fun isValsaRaAutoPause(feedElement: FeedElement?): Boolean =
        feedElement is Video &&
            isValsaRaAutoPauseEnabled &&
            isPlayPauseButtonInVideoEnabled &&
            valsaRaCompactStateProvider.isInCompactValsaRaView()

    /** The shopping impressions of [feedElement] reach the host app. */
    fun handleShoppingEvent(event: ShoppingEvent, feedElement: FeedElement) {
        analyticsEventsMapper.mapShoppingAnalyticsEvent(event, feedElement)?.let {
            hostAppAnalyticsReporter.report(it)
        }
    }

    /** A page's player failed to play its element: the pager drops that element. */
    override fun onError(playable: Playable, error: Throwable) {
        sendAction(Action.VideoFailedToLoad(playable.id))
    }

    @Suppress("CyclomaticComplexMethod")
    fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.OnCloseClicked -> {
                if (valsaRaObservable.isValsaRa()) reportClick(VideoAnalyticsEvent.OnClickToQuitFullScreen::class, event.playable)
                sendAction(Action.Close)
            }
            UiEvent.OnBackButtonPressed -> {
                newestVisiblePlayable?.payload?.let { reportFinished(it as? FeedElement) }
                if (valsaRaObservable.isValsaRa()) {
                    newestVisiblePlayable?.let { reportClick(VideoAnalyticsEvent.OnClickToQuitFullScreen::class, it) }
                }
            }
            is UiEvent.OnFullScreenClicked -> {
                if (valsaRaCompactStateProvider.isInCompactValsaRaView()) {
                    reportClick(VideoAnalyticsEvent.OnClickToFullScreen::class, event.playable)
                    sendAction(Action.OpenFullscreenValsaRa)
                } else {
                    reportClick(VideoAnalyticsEvent.OnClickToQuitFullScreen::class, event.playable)
                    sendAction(Action.NotifyFullScreenClicked)
                }
            }
            // The close button enters picture-in-picture itself (PipCommander); nothing to pass on.
            is UiEvent.OnPipClicked -> Unit
            is UiEvent.OnMoreClicked -> sendAction(Action.OpenMore(event.streamable))
            is UiEvent.OnSubtitleClicked -> sendAction(Action.OpenSubtitleSelection(event.feedElement))
            is UiEvent.OnCaptionClicked -> sendAction(Action.OpenCaptionSelection(event.streamable))
            is UiEvent.OnNextClicked -> sendAction(Action.GotoNext)
            is UiEvent.OnPrevClicked -> sendAction(Action.GotoPrevious)
            is UiEvent.OnVideoPlaybackEnded -> {
                startEventStateContainer.onEnded(event.feedElement.id)
                reportFinished(event.feedElement)
                sendAction(Action.VideoEnded)
            }
            is UiEvent.OnLivestreamCompleted -> sendAction(Action.VideoEnded)
            is UiEvent.OnFeedPageChanged -> {
                // The element left behind is finished for the host app; its once-only events
                // may be sent again when the user comes back.
                reportFinished(event.feedElement)
                eventFilterDataStore.releaseAll()
            }
            UiEvent.OnPlayerPagerClosed -> {
                newestVisiblePlayable?.payload?.let { reportFinished(it as? FeedElement) }
            }
            UiEvent.OnResumePlayerOnPiP -> sendAction(Action.ResumePlayerOnPIP)
            UiEvent.OnPausePlayer -> sendAction(Action.PausePlayer)
            UiEvent.OnStartPlayer -> sendAction(Action.StartPlayer)
            UiEvent.OnEnterViewPort -> sendAction(Action.EnterViewPort)
            UiEvent.OnValsaRaAttached -> sendAction(Action.NotifyValsaRaAttached)
            UiEvent.OnValsaRaDetached -> sendAction(Action.NotifyValsaRaDetached)
            UiEvent.OnShoppingOpened -> sendAction(Action.ShoppingOpen)
            UiEvent.OnShoppingClosed -> sendAction(Action.ShoppingClose)
            UiEvent.OnSwipeLockRequired -> sendAction(Action.LockSwipe)
            UiEvent.OnSwipeUnLockRequired -> sendAction(Action.UnlockSwipe)
            UiEvent.VideoPagerLoaded -> onUpdateFeedElementState()
            UiEvent.VideoPagerLoadingFailed -> sendAction(Action.VideoFeedLoadingFailed)
            is UiEvent.OnSubtitleChanged -> {
                sendAction(if (event.isEnabled) Action.SubtitleOpen else Action.SubtitleClose)
                sendAction(Action.SubtitleVisibilityChanged(event.isEnabled))
            }
        }
    }

    private fun reportClick(kind: kotlin.reflect.KClass<out VideoAnalyticsEvent>, playable: Playable) {
        analyticsEventsMapper.mapVideoAnalyticsEvent(kind, playable)?.let { videoAnalystsReporter.report(it) }
    }

    /** Host-app "video finished" for a video the user leaves or sees to its end. */
    private fun reportFinished(feedElement: FeedElement?) {
        if (feedElement !is Video) return
        val videoInfo = analyticsEventsMapper.mapVideoAnalyticsEvent(feedElement.toPlayable()).videoInfo
        videoFinishedReporter.report(VideoFinishedEvent(videoInfo))
    }

    private fun sendAction(action: Action) {
        _actionFlow.tryEmit(action)
    }

    /** First and last element of the feed; a page hides the arrow that leads past either. */
    data class FeedElementState(
        val firstFeedElementId: String?,
        val lastFeedElementId: String?,
    )

    /** What the pages, the pager, the activity and the story block are asked to do. */
    interface Action {
        object Close : Action
        object NotifyFullScreenClicked : Action
        object OpenFullscreenValsaRa : Action
        data class OpenMore(val feedElement: FeedElement) : Action
        data class OpenSubtitleSelection(val feedElement: FeedElement) : Action
        data class OpenCaptionSelection(val feedElement: FeedElement) : Action
        object GotoNext : Action
        object GotoPrevious : Action
        object VideoEnded : Action
        data class VideoFailedToLoad(val feedElementId: String) : Action
        object VideoFeedLoadingFailed : Action
        object StartPlayer : Action
        object ResumePlayer : Action
        object PausePlayer : Action
        object ResumePlayerOnPIP : Action
        object EnterViewPort : Action
        object OnHandleLifecycleManuallyBreak : Action
        object NotifyValsaRaAttached : Action
        object NotifyValsaRaDetached : Action
        data class NotifyValsaRaFullscreenChanged(val isFullscreen: Boolean) : Action
        data class RestartLivestreamInCompactValsara(val restartMuted: Boolean) : Action
        object ShoppingOpen : Action
        object ShoppingClose : Action
        object LockSwipe : Action
        object UnlockSwipe : Action
        object SubtitleOpen : Action
        object SubtitleClose : Action
        data class SubtitleVisibilityChanged(val isEnabled: Boolean) : Action
    }

    /** What happened on the player screen. */
    sealed interface UiEvent {
        data class OnCloseClicked(val playable: Playable, val playId: String) : UiEvent
        data class OnFullScreenClicked(val playable: Playable, val playId: String) : UiEvent
        data class OnPipClicked(val playable: Playable, val playId: String) : UiEvent
        data class OnNextClicked(val playable: Playable, val playId: String) : UiEvent
        data class OnPrevClicked(val playable: Playable, val playId: String) : UiEvent
        data class OnMoreClicked(val streamable: FeedElement) : UiEvent
        data class OnSubtitleClicked(val feedElement: FeedElement) : UiEvent
        data class OnCaptionClicked(val streamable: FeedElement) : UiEvent
        data class OnSubtitleChanged(val isEnabled: Boolean) : UiEvent
        data class OnVideoPlaybackEnded(val feedElement: FeedElement) : UiEvent
        data class OnLivestreamCompleted(val streamable: FeedElement) : UiEvent
        data class OnFeedPageChanged(val feedElement: FeedElement) : UiEvent
        object OnBackButtonPressed : UiEvent
        object OnPlayerPagerClosed : UiEvent
        object OnResumePlayerOnPiP : UiEvent
        object OnPausePlayer : UiEvent
        object OnStartPlayer : UiEvent
        object OnEnterViewPort : UiEvent
        object OnValsaRaAttached : UiEvent
        object OnValsaRaDetached : UiEvent
        object OnShoppingOpened : UiEvent
        object OnShoppingClosed : UiEvent
        object OnSwipeLockRequired : UiEvent
        object OnSwipeUnLockRequired : UiEvent
        object VideoPagerLoaded : UiEvent
        object VideoPagerLoadingFailed : UiEvent
    }

    private companion object {
        const val ACTION_BUFFER = 64
    }
}
