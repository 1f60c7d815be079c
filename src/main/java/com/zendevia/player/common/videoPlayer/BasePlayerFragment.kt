/*
 * Hosts one video page of a player feed: it resolves its collaborators lazily from the fragment's
 * DI scope, wires the on-screen widgets to the player, and turns user actions into UI events on
 * the shared view model. onViewCreated runs setup in a fixed order: player mode, widgets, feed
 * state update, the previous/next layout manager, the PiP-aware layout, then it collects the
 * last-item and visible-element flows and registers the accessibility listener. The isVideoEnded
 * flag is shared between callbacks: the playback-ended listener sets it and play taps clear it
 * when restarting from zero. If the scope has no parent, view setup and the pause work in onStop
 * and onPause are skipped.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnCloseClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnFullScreenClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnMoreClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnNextClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnPipClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnPrevClicked
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.pip.PipAwareConstraintLayout
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.widget.BaseOrientSensitiveFragment
import com.zendevia.player.common.widget.TalkbackSupport
import com.zendevia.player.common.widget.caption.SubtitleToggleView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.more.MoreView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayInteractionTrackingViewModel
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.player.Player
import com.zendevia.uikit.toPlayable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Subclasses supply the views, the player and the feed element; this class implements the
 * previous/next click callbacks itself and passes itself to the layout manager.
 */
internal abstract class BasePlayerFragment :
    BaseOrientSensitiveFragment(),
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {
    /**
     * Resolved once, on first access, under the "embedInstanceId" qualifier; if the scope has no
     * such String, that first access throws IllegalStateException via error().
     */
    val embedInstanceId: String by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("embedInstanceId", String::class.java), ParametersHolder())
            ?: error("No value found for type ${String::class.java}")
    }, null)
    val playerOrchestrator: PlayerOrchestrator by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", PlayerOrchestrator::class.java), ParametersHolder())
            ?: error("No value found for type ${PlayerOrchestrator::class.java}")
    }, null)
    abstract val titleView: TitleView
    abstract val videoPlayerView: VideoPlayerView
    abstract val previousNextPreviousVideoBinding: FwPlayerCommonNextPreviousVideoBinding
    /**
     * Set true by the playback-ended listener; a play tap clears it and seeks to 0, but only in
     * compact mode with auto-pause enabled.
     */
    private var isVideoEnded = false
    abstract val feedElement: FeedElement
    /**
     * Taken straight from the scope rather than through ViewModelProvider, so it is the instance
     * that scope provides.
     */
    val playerSharedViewModel: PlayerSharedViewModel by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())
            ?: error("No value found for type ${PlayerSharedViewModel::class.java}")
    }, null)
    /**
     * Built through ViewModelProvider on this fragment with a key that includes the scope id, so
     * fragments in different scopes get separate instances.
     */
    private val playTrackingViewModel: PlayInteractionTrackingViewModel by SynchronizedLazyImpl({
        val key = createKey("", PlayInteractionTrackingViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        ViewModelProvider(this, factory)
            .get(getViewModelKey(key, scope.scopeId), PlayInteractionTrackingViewModel::class.java)
    }, null)
    abstract val muteToggle: MuteToggleView
    abstract val subtitleToggle: SubtitleToggleView
    abstract val playPauseController: PlayPauseController?
    abstract val container: ConstraintLayout
    abstract val pipAwareConstraintLayout: PipAwareConstraintLayout?
    abstract val closeView: CloseView
    /**
     * Picks FIT or ZOOM in setupPlayerMode and reInitPlayerMode; any value other than FIT_MODE is
     * treated as zoom.
     */
    private val playerMode: PlayerMode by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", PlayerMode::class.java), ParametersHolder())
            ?: error("No value found for type ${PlayerMode::class.java}")
    }, null)
    abstract val player: Player
    /**
     * Must be assigned before onViewCreated runs setupWidgets, which passes it to
     * playPauseController.init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var videoCaption: String
    abstract val videoTitle: String
    abstract val btnMore: MoreView
    abstract val playId: String
    /**
     * Bound as the boxed Boolean type, so the lookup key uses javaObjectType; it decides both
     * visibility and whether the mute toggle is initialised.
     */
    private val isMuteButtonVisible: Boolean by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("MUTE_BUTTON_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())
            ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }, null)
    /**
     * When false the title is INVISIBLE rather than GONE, so it still takes its layout space.
     */
    private val isShowCaption: Boolean by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("PLAYER_SHOW_CAPTION", Boolean::class.javaObjectType), ParametersHolder())
            ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }, null)
    val valsaRaObservable: ValsaRaObservable by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", ValsaRaObservable::class.java), ParametersHolder())
            ?: error("No value found for type ${ValsaRaObservable::class.java}")
    }, null)
    private val valsaRaCommander: ValsaRaCommander by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", ValsaRaCommander::class.java), ParametersHolder())
            ?: error("No value found for type ${ValsaRaCommander::class.java}")
    }, null)
    private val audioStateObservable: AudioStateObservable by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", AudioStateObservable::class.java), ParametersHolder())
            ?: error("No value found for type ${AudioStateObservable::class.java}")
    }, null)
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", ValsaRaCompactStateProvider::class.java), ParametersHolder())
            ?: error("No value found for type ${ValsaRaCompactStateProvider::class.java}")
    }, null)
    /**
     * One of three conditions, with compact mode and isVideoEnded, under which a play tap restarts
     * the video from position 0.
     */
    private val enableAutoPauseInValsaRa: Boolean by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("STORY_BLOCK_ENABLE_AUTO_PAUSE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())
            ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }, null)

    // Initialization is skipped when the scope has no parent
    private val initializationSkipped: Boolean
        get() = scope.parentScope == null

    /**
     * Always returns false, and since it is not open, subclasses cannot change that.
     */
    fun isInCompactViewValsaRa(): Boolean = false
    /**
     * No-op hook that setupWidgets passes to the mute toggle as a callback.
     */
    open fun onTrackImpressionEventManually() = Unit

    /**
     * True only when the view model's current visible id equals this page's feed element id.
     */
    fun isCurrentFragmentVisible() =
        feedElement.id == playerSharedViewModel.visibleElementId.value

    /**
     * Assigned in onViewCreated; the last-item collector and the accessibility listener both
     * dereference it, so both are started only after it is initialised.
     */
    private lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager

    private fun initPipAwareConstraintLayout() {
        pipAwareConstraintLayout?.init(embedInstanceId)
    }

    /**
     * Repeat mode and the TalkBack state are passed as lambdas, so the manager reads their current
     * values each time rather than a snapshot.
     */
    private fun initPreviousNextVideoLayoutManager() {
        previousNextVideoLayoutManager =
            PreviousNextVideoLayoutManager(
                feedElementId = feedElement.id,
                videoPlayerView = videoPlayerView,
                repeatMode = { playerSharedViewModel.repeatMode },
                isTalkbackEnabled = {
                    requireContext().isTalkbackEnabled()
                },
                previousNextVideoLayoutBinding = previousNextPreviousVideoBinding,
                onPreviousNextVideoClickListener = this,
            )
    }

    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener {
            // The listener stays registered until onDetach. While a view exists, each callback
            // reads the context and updates the controls inside the view's lifecycle scope.
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                val isEnabled = requireContext().isTalkbackEnabled()
                // Talkback mode changes only when the callback flag and the current TalkBack state
                // agree; if they differ, for example touch exploration on but TalkBack reported
                // off, both controls keep their current mode.
                if (it && isEnabled) {
                    (playPauseController as? TalkbackSupport)?.setTalkbackMode(true)
                    previousNextVideoLayoutManager.setTalkbackMode(true)
                } else if (!it && !isEnabled) {
                    (playPauseController as? TalkbackSupport)?.setTalkbackMode(false)
                    previousNextVideoLayoutManager.setTalkbackMode(false)
                }
            }
        }

    /**
     * The listener is removed before super.onDetach, while requireContext still returns the host
     * context.
     */
    override fun onDetach() {
        removeAccessibilityListener()
        super.onDetach()
    }

    private fun removeAccessibilityListener() {
        (requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
            .removeTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    private fun setupAccessibilityListener() {
        (requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
            .addTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    /**
     * Called once from onViewCreated after setupPlayerMode, so the player view is already
     * initialised when listeners are attached to it.
     */
    private fun setupWidgets() {
        muteToggle.setVisibility(if (isMuteButtonVisible) View.VISIBLE else View.GONE)
        // When hidden, the toggle is never initialised, so it gets no player or audio state.
        if (isMuteButtonVisible) {
            muteToggle.init(
                player,
                feedElement.toPlayable(),
                audioStateObservable,
                ::onTrackImpressionEventManually,
            )
        }

        // The trailing lambda restarts an ended video from 0 in compact mode before play resumes,
        // mirroring the tap handler below.
        playPauseController?.init(player, feedElement.toPlayable(), videoCaption, valsaRaCommander) {
            if (valsaRaCompactStateProvider.isInCompactValsaRaView() && enableAutoPauseInValsaRa && isVideoEnded) {
                isVideoEnded = false
                player.seekTo(0)
            }
        }
        // Play tracking and tap-to-toggle are set up only when a play/pause controller exists.
        if (playPauseController != null) {
            playTrackingViewModel.registerPlaybackLifeCycle(player)
            videoPlayerView.setOnClickListener {
                // The analytics event is built before playPause toggles the player, so it sees the
                // state from before the tap.
                playTrackingViewModel
                    .makeAnalyticsEventAndCallback(player, feedElement.toPlayable(), playId)
                if (valsaRaCompactStateProvider.isInCompactValsaRaView() && enableAutoPauseInValsaRa && isVideoEnded) {
                    isVideoEnded = false
                    player.seekTo(0)
                }
                videoPlayerView.playPause()
                // notify story block play
                valsaRaCommander.onUserPlayVideo()
            }
        }

        // The video surface is hidden from accessibility services; in TalkBack mode the controls
        // take over through setTalkbackMode.
        videoPlayerView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        videoPlayerView.setOnPlaybackEndedListener {
            // play Previous/Next when video has ended
            isVideoEnded = true
            // With TalkBack on, the ended event is not sent, so the page does not move on by
            // itself while the user explores it.
            if (!context.isTalkbackEnabled()) {
                playerSharedViewModel.onEvent(OnVideoPlaybackEnded(feedElement))
            }
        }
        btnMore.init(feedElement.logo)
        btnMore.setOnClickListener {
            playerSharedViewModel.onEvent(OnMoreClicked(feedElement))
        }
        // The close view receives the player itself as its playback source.
        val playbackSource = CloseView.PlaybackSource.Video(player)
        closeView.init(
            onCloseClickListener = {
                playerSharedViewModel.onEvent(OnCloseClicked(feedElement.toPlayable(), playId))
            },
            onFullscreenClickListener = {
                playerSharedViewModel.onEvent(OnFullScreenClicked(feedElement.toPlayable(), playId))
            },
            onPipClickListener = {
                playerSharedViewModel.onEvent(OnPipClicked(feedElement.toPlayable(), playId))
            },
            playbackSource = playbackSource,
        )

        // Init videoTitle
        titleView.visibility = if (isShowCaption) View.VISIBLE else View.INVISIBLE
        titleView.setTitle(videoTitle)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // With no parent scope, nothing is wired: no widgets, flows or accessibility listener.
        if (initializationSkipped) return
        setupPlayerMode()
        setupWidgets()
        // init Next/Previous and videoPlayer listeners
        playerSharedViewModel.onUpdateFeedElementState()
        initPreviousNextVideoLayoutManager()
        initPipAwareConstraintLayout()
        // collectLatest cancels unfinished arrow updates when a newer last-item id arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.lastFeedItemFlow.collectLatest { lastPlayableItemId ->
                previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(lastPlayableItemId)
            }
        }
        setupAccessibilityListener()
        // launchWhenCreated suspends collection while the view lifecycle is below CREATED. Each
        // emission re-checks selection: with feedElement.id "a", an emission of "b" calls
        // onVisibilityChanged(false).
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            playerSharedViewModel.visibleElementId.collect { pageId ->
                val isPageSelected = feedElement.id == pageId
                onVisibilityChanged(isPageSelected)
            }
        }
    }

    open fun onVisibilityChanged(isVisible: Boolean) {
        // Counts as resumed when the activity is at least RESUMED or is in picture-in-picture, so
        // a paused activity in PiP still reports true.
        val isResumedOrInPip =
            (activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) ||
                requireActivity().isInPictureInPictureMode

        // The newest visible playable from the view model is passed along with both flags.
        videoPlayerView.onVisibilityChanged(
            isVisible = isVisible,
            isResumed = isResumedOrInPip,
            newestVisibleElement = playerSharedViewModel.getNewestVisiblePlayable(),
        )
    }

    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return
        // Pauses on every stop, including when leaving picture-in-picture.
        videoPlayerView.pause()
    }

    override fun onPause() {
        super.onPause()

        if (initializationSkipped) {
            return
        }

        // In picture-in-picture the video keeps playing through onPause and is paused only in
        // onStop.
        if (!requireActivity().isInPictureInPictureMode) {
            videoPlayerView.pause()
        }
    }

    /**
     * Both arrow clicks only forward an event with this page's playable and playId; the view model
     * decides the navigation.
     */
    override fun onPreviousVideoClicked() {
        playerSharedViewModel.onEvent(OnPrevClicked(feedElement.toPlayable(), playId))
    }

    override fun onNextVideoClicked() {
        playerSharedViewModel.onEvent(OnNextClicked(feedElement.toPlayable(), playId))
    }

    fun calculatePlayingState(autoPlayVideoViewModel: AutoPlayVideoViewModel) {
        // When isValsaRaAndPIPOpened is true, the saved flag is left as it was; otherwise it is
        // true only if this page is visible and the player is playing.
        if (autoPlayVideoViewModel.isValsaRaAndPIPOpened()) return
        autoPlayVideoViewModel.setWasPlayingBeforeOnPause(isCurrentFragmentVisible() && player.isPlaying())
    }

    fun setPlayerFitMode() {
        // Fit mode clips the container to its outline; zoom mode removes the clip and stretches
        // the container to full screen.
        videoPlayerView.setResizeMode(ResizeMode.FIT)
        container.clipToOutline = true
    }

    fun setPlayerZoomMode() {
        container.clipToOutline = false
        container.makeFullScreen()
        videoPlayerView.setResizeMode(ResizeMode.ZOOM)
    }

    /**
     * Initialises the player view once with the player and scope id; reInitPlayerMode later
     * switches modes without calling init again. The zoom branch here does not reset
     * clipToOutline, unlike setPlayerZoomMode.
     */
    fun setupPlayerMode() {
        if (playerMode == PlayerMode.FIT_MODE) {
            videoPlayerView.init(scope.scopeId, player, ResizeMode.FIT)
            container.clipToOutline = true
        } else {
            videoPlayerView.init(scope.scopeId, player, ResizeMode.ZOOM)
            container.makeFullScreen()
        }
    }

    fun reInitPlayerMode() {
        if (playerMode == PlayerMode.FIT_MODE) {
            setPlayerFitMode()
        } else {
            setPlayerZoomMode()
        }
    }
}
