/*
 * Shows one Video as a page of a pager, inside a shoppable player whose settings, helpers and view
 * model all come from a DI scope built for that video's id. onCreate loads the video from the
 * scope's repository. onViewCreated builds the view model, sets up the overlays, caption controls
 * and accessibility order, and then starts collecting two action flows that drive the
 * VideoPlayerView. When the scope has no parent, initialization is skipped, and the lifecycle
 * overrides that check for it do only base-class and binding work. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.zendevia.player.pager.videoplayer

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.product.Product
import com.zendevia.common.secondsToMillis
import com.zendevia.common.video.Badge
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.getVideoId
import com.zendevia.player.common.pip.PipAwareConstraintLayout
import com.zendevia.player.common.videoPlayer.BaseShoppableVideoPlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.caption.SubtitleToggleView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.more.MoreView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.pager.videoplayer.databinding.FwVideoPlayerVideoPlayerFragmentBinding
import com.zendevia.player.pager.videoplayer.internal.VideoPlayerViewModel
import com.zendevia.player.player.Player
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.shopping.view.productcards.ProductCardsView
import kotlinx.coroutines.launch

/**
 * Fills the abstract members of the base player fragment with views from this binding and fields
 * of the loaded video, and turns view-model and shared-view-model actions into player calls.
 */
internal class VideoPlayerFragment : BaseShoppableVideoPlayerFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so views are not held after the fragment's
     * view is gone.
     */
    private var _binding: FwVideoPlayerVideoPlayerFragmentBinding? = null
    /**
     * Assigned only in onCreate when initialization is not skipped; reading it earlier, or in the
     * skipped case, throws UninitializedPropertyAccessException.
     */
    private lateinit var video: Video

    /**
     * Assigned in onViewCreated; code that runs before then, or when initialization is skipped,
     * must not touch it.
     */
    internal lateinit var viewModel: VideoPlayerViewModel

    /**
     * Built on first access from the video id, so each page resolves its settings from its own
     * scope.
     */
    override val scope: DiScope by lazy { videoPlayerFeatureScope(getVideoId()) }
    /**
     * Resolved once from the scope on first read; a missing binding fails with an error instead of
     * returning null.
     */
    override val playId: String by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("playId", String::class.java), ParametersHolder())
            ?: error("No value found for type ${String::class.java}")
    }, null)

    /**
     * Decides whether playPauseController exposes the in-video button or returns null.
     */
    private val isPlayPauseButtonVisible: Boolean by SynchronizedLazyImpl({
        scope.provideOrNull(
            createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ) ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }, null)
    /**
     * Resolved lazily from the scope; it throws if the scope has no SubtitleHelper.
     */
    private val subtitleHelper: SubtitleHelper by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", SubtitleHelper::class.java), ParametersHolder())
            ?: error("No value found for type ${SubtitleHelper::class.java}")
    }, null)
    /**
     * Read by setupAccessibility: when this is false in the compact view, the close view is left
     * out of the traversal chain.
     */
    private val isShowFullscreenIcon: Boolean by SynchronizedLazyImpl({
        scope.provideOrNull(
            createKey("STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ) ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }, null)
    /**
     * Swaps the order of the mute and subtitle toggles, both in the title-bar layout and in the
     * accessibility traversal.
     */
    private val reverseAudioControls: Boolean by SynchronizedLazyImpl({
        scope.provideOrNull(
            createKey("PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ) ?: error("No value found for type ${Boolean::class.javaObjectType}")
    }, null)

    /**
     * In full screen, the mode depends on whether the screen's orientation matches the video's: a
     * portrait screen with a vertical video calls reInitPlayerMode, and a landscape screen with a
     * vertical video uses fit mode. Outside full screen, it waits for the view's aspect ratio and
     * uses fit mode only when the view is taller than wide and the video is not vertical. For
     * example, a ratio of 0.56 with a horizontal video gives fit mode; a null ratio or a vertical
     * video leaves the mode as it is.
     */
    private fun configureVideoDisplay(binding: FwVideoPlayerVideoPlayerFragmentBinding, isScreenPortrait: Boolean?) {
        // onViewCreated passes null so the current orientation is queried; onOrientationChanged
        // passes the new orientation directly.
        val isPortrait = isScreenPortrait ?: isScreenPortrait()
        val isVerticalAspectRatio = feedElement.isVerticalAspectRatio
        if (viewModel.isFullScreen()) {
            if (isPortrait == isVerticalAspectRatio) {
                reInitPlayerMode()
            } else {
                setPlayerFitMode()
            }
        } else {
            getViewAspectRatioWhenReady { aspectRatio ->
                if (aspectRatio != null && aspectRatio < 1 && !isVerticalAspectRatio) {
                    setPlayerFitMode()
                }
            }
        }
    }

    /**
     * Created on first access with the video id, so it must not be read before onCreate has set
     * the video.
     */
    override val player: Player by lazy {
        playerOrchestrator.getNewRegularPlayer(
            contentId = video.id,
            playerView = videoPlayerView
        ).also { it.addErrorListener(playerSharedViewModel) } // a video that fails to play leaves the pager
    }

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    internal val binding: FwVideoPlayerVideoPlayerFragmentBinding
        get() = _binding!!

    /**
     * True when the DI scope has no parent scope.
     */
    private val initializationSkipped: Boolean
        get() = scope.parentScope == null

    private val spacer: View
        get() = binding.titleBar.spacer

    /**
     * Reads the subtitle flag and colors from the scope (each one missing throws), sets up the
     * subtitle view and toggle, and can rearrange the title bar.
     */
    private fun initCaptionView(binding: FwVideoPlayerVideoPlayerFragmentBinding) {
        val showSubtitle = scope.provideOrNull(
            createKey("PLAYER_SHOW_SUBTITLE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ) ?: error("No value found for type ${Boolean::class.javaObjectType}")
        // The provided value is cast to Number and then converted to Int; a null result falls
        // through to the error.
        val textColor = (scope.provideOrNull(
            createKey("PLAYER_SUBTITLE_TEXT_COLOR_QUALIFIER", Int::class.javaObjectType),
            ParametersHolder()
        ) as Number?)?.toInt() ?: error("No value found for type ${Int::class.javaObjectType}")
        val bgColor = (scope.provideOrNull(
            createKey("PLAYER_SUBTITLE_BACKGROUND_COLOR_QUALIFIER", Int::class.javaObjectType),
            ParametersHolder()
        ) as Number?)?.toInt() ?: error("No value found for type ${Int::class.javaObjectType}")

        binding.subtitleView.init(binding.videoPlayerView, showSubtitle)
        binding.subtitleView.setSubtitleColors(textColor, bgColor)
        if (reverseAudioControls) {
            // Place the mute toggle before the subtitle toggle in the title bar
            val constrainSetup = binding.titleBar.root
            // Starts from a copy of the title bar's current constraints, so only the views touched
            // below change when it is applied.
            val constraintSet = ConstraintSet()
            constraintSet.clone(constrainSetup)
            // The old horizontal links are cleared first, because keeping them next to the new
            // ones would give each view conflicting anchors.
            constraintSet.clear(muteToggle.id, ConstraintSet.START)
            constraintSet.clear(muteToggle.id, ConstraintSet.END)
            constraintSet.clear(subtitleToggle.id, ConstraintSet.START)
            constraintSet.clear(subtitleToggle.id, ConstraintSet.END)
            constraintSet.clear(titleView.id, ConstraintSet.END)

            // The connects below link each pair on both sides, which forms the chain title, mute,
            // subtitle, spacer.
            constraintSet.connect(
                subtitleToggle.id,
                ConstraintSet.END,
                binding.titleBar.spacer.id,
                ConstraintSet.START
            )
            constraintSet.connect(
                subtitleToggle.id,
                ConstraintSet.START,
                binding.titleBar.muteToggle.id,
                ConstraintSet.END
            )
            constraintSet.connect(
                muteToggle.id,
                ConstraintSet.END,
                binding.titleBar.subtitleToggle.id,
                ConstraintSet.START
            )
            constraintSet.connect(
                muteToggle.id,
                ConstraintSet.START,
                binding.titleBar.title.id,
                ConstraintSet.END
            )
            constraintSet.connect(
                spacer.id,
                ConstraintSet.START,
                binding.titleBar.subtitleToggle.id,
                ConstraintSet.END
            )
            constraintSet.connect(
                binding.titleBar.title.id,
                ConstraintSet.END,
                muteToggle.id,
                ConstraintSet.START
            )
            constraintSet.applyTo(constrainSetup)
        }
        // The toggle starts in the on state only when a subtitle language is currently selected,
        // meaning one that is neither null nor empty.
        subtitleToggle.init(!subtitleHelper.getCurrentSubtitleLanguage().isNullOrEmpty())
        // Shown only when the element is a Video with a non-empty subtitle list and subtitles are
        // enabled; any other case gives GONE.
        subtitleToggle.visibility = if ((feedElement as? Video)?.videoSubtitles?.isNotEmpty() == true && showSubtitle) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The impression is tracked before the click event reaches the shared view model.
        subtitleToggle.setOnClickListener {
            onTrackImpressionEventManually()
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnSubtitleClicked(feedElement))
        }
    }

    private fun initGatewayView(binding: FwVideoPlayerVideoPlayerFragmentBinding) {
        // The gateway view is set up only for videos that require an access code.
        if (video.requiresAccessCode) {
            binding.gatewayView.init()
        }
    }

    private fun initPollView(binding: FwVideoPlayerVideoPlayerFragmentBinding) = with(binding) {
        // The poll is set as permanent, and each answer is passed to the view model with the
        // interaction id and the option id.
        pollView.init(
            isPermanent = true,
            onPollAnswered = { interactionId, interactionOptionId ->
                viewModel.onPollAnswered(interactionId, interactionOptionId)
            }
        )
    }

    private fun initQuestionView(binding: FwVideoPlayerVideoPlayerFragmentBinding) = with(binding) {
        // Forwards the opened state and the answered interaction id to the view model.
        questionView.init(
            onOpened = { isOpened ->
                viewModel.onQuestionOpened(isOpened)
            },
            onQuestionAnswered = { interactiveId ->
                viewModel.onQuestionInteractionAnswered(interactiveId)
            }
        )
    }

    /**
     * Builds one traversal chain: play/pause, the visible audio toggles, then the close view when
     * it is used, then the more button, then the next-video arrow. It reads visibility that
     * onViewCreated sets before calling it.
     */
    private fun setupAccessibility() {
        // Accessibility services visit this view right before the given one
        fun View.setTraversalOrder(next: View) {
            // Both sides are set, so the order holds whichever view the accessibility service
            // reaches first.
            accessibilityTraversalBefore = next.id
            next.accessibilityTraversalAfter = id
        }

        // startView is the last audio toggle in the chain. With a visible subtitle toggle and
        // reversed controls the chain is play/pause, mute, subtitle, so startView is the subtitle
        // toggle.
        val startView = if (subtitleToggle.isVisible) {
            if (reverseAudioControls) {
                binding.btnPlayPause.setTraversalOrder(muteToggle)
                muteToggle.setTraversalOrder(subtitleToggle)
                subtitleToggle
            } else {
                binding.btnPlayPause.setTraversalOrder(subtitleToggle)
                subtitleToggle.setTraversalOrder(muteToggle)
                muteToggle
            }
        } else {
            binding.btnPlayPause.setTraversalOrder(muteToggle)
            muteToggle
        }
        var endView: View
        // In the compact view without the fullscreen icon, the close view is skipped and the chain
        // goes straight to the more button, if that button is visible.
        if (isInCompactValsaRaView() && !isShowFullscreenIcon) {
            if (btnMore.isVisible) {
                startView.setTraversalOrder(btnMore)
                endView = btnMore
            } else {
                endView = startView
            }
        } else {
            startView.setTraversalOrder(closeView)
            if (btnMore.isVisible) {
                closeView.setTraversalOrder(btnMore)
                endView = btnMore
            } else {
                endView = closeView
            }
        }
        // The next-video arrow joins the chain only while the previous-video arrow is hidden.
        if (!binding.previousNextVideoLayout.imgArrowPrevVideo.isVisible) {
            endView.setTraversalOrder(binding.previousNextVideoLayout.imgArrowNextVideo)
        }
    }

    private fun subscribeToActions() {
        // Collecting in the view lifecycle scope ends the collection when the view is destroyed; a
        // new view starts a new one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionsFlow.collect { action ->
                when (action) {
                    is VideoPlayerViewModel.Action.Prepare -> {
                        with(videoPlayerView) {
                            // The first matching rule wins: auto-pause gives no repeat, an active
                            // TalkBack gives repeat-one, and otherwise the shared view model's
                            // mode is used.
                            setRepeatMode(
                                when {
                                    viewModel.isValsaRaAutoPause -> RepeatMode.NONE
                                    this@VideoPlayerFragment.context.isTalkbackEnabled() -> RepeatMode.ONE
                                    else -> playerSharedViewModel.repeatMode
                                }
                            )
                            prepare(
                                playable = action.playable,
                                playWhenReady = action.playWhenReady
                            )
                        }
                    }
                    is VideoPlayerViewModel.Action.Start -> {
                        // A Start action is ignored while shopping is open.
                        if (!isShoppingOpen) {
                            videoPlayerView.play()
                        }
                    }
                    is VideoPlayerViewModel.Action.Pause -> videoPlayerView.pause()
                    is VideoPlayerViewModel.Action.Resume -> videoPlayerView.resume()
                    is VideoPlayerViewModel.Action.SeekTo -> videoPlayerView.seekTo(action.position)
                    is VideoPlayerViewModel.Action.ReportVisibilityToCta -> binding.ctaButton.onPlayerVisibilityChanged(
                        action.isVisible
                    )
                }
            }
        }
    }

    private fun subscribeToSharedViewModelActions() {
        // Also bound to the view lifecycle; resume-style actions go back to the view model along
        // with the current visibility of this page.
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.ResumePlayer -> viewModel.onResumed(isCurrentFragmentVisible())
                    is PlayerSharedViewModel.Action.PausePlayer -> {
                        // Called before the view is paused, the same order that onPause uses.
                        calculatePlayingState(viewModel)
                        videoPlayerView.pause()
                    }
                    is PlayerSharedViewModel.Action.ResumePlayerOnPIP -> viewModel.onResumed(isCurrentFragmentVisible(), true)
                    is PlayerSharedViewModel.Action.EnterViewPort -> viewModel.onResumed(isCurrentFragmentVisible())
                    is PlayerSharedViewModel.Action.StartPlayer -> {
                        // Only the page that is currently visible starts playback.
                        if (isCurrentFragmentVisible()) videoPlayerView.play()
                    }
                    is PlayerSharedViewModel.Action.SubtitleClose -> subtitleToggle.onSubtitleChanged(false)
                    is PlayerSharedViewModel.Action.SubtitleOpen -> subtitleToggle.onSubtitleChanged(true)
                    is PlayerSharedViewModel.Action.OnHandleLifecycleManuallyBreak -> {
                        // A manual impression is tracked only for the visible page.
                        if (isCurrentFragmentVisible()) viewModel.onTrackImpressionEventManually()
                    }
                }
            }
        }
    }

    override val btnMore: MoreView
        get() = binding.titleBar.more
    override val closeView: CloseView
        get() = binding.titleBar.close
    override val container: ConstraintLayout
        get() = binding.container
    override val feedElement: FeedElement
        get() = video
    override val feedElementId: String
        get() = video.id
    override val muteToggle: MuteToggleView
        get() = binding.titleBar.muteToggle
    override val pipAwareConstraintLayout: PipAwareConstraintLayout
        get() = binding.pipAwareContainer
    /**
     * Null when the play/pause button is turned off for this scope.
     */
    override val playPauseController: PlayPauseController?
        get() = if (isPlayPauseButtonVisible) binding.btnPlayPause else null
    override val previousNextPreviousVideoBinding: FwPlayerCommonNextPreviousVideoBinding
        get() = binding.previousNextVideoLayout
    override val productCardsView: ProductCardsView
        get() = binding.productCardsView
    override val products: List<Product>
        get() = video.products
    override val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay
    override val subtitleToggle: SubtitleToggleView
        get() = binding.titleBar.subtitleToggle
    override val titleView: TitleView
        get() = binding.titleBar.title
    override val videoPlayerView: VideoPlayerView
        get() = binding.videoPlayerView
    override val videoTitle: String
        get() = video.caption

    /**
     * Orientation changes are also passed to the product cards and the question view, which adjust
     * their layout themselves.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        productCardsView.onScreenOrientationChanged(newConfig)
        binding.questionView.onScreenOrientationChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves the video unset, which is why later callbacks check
        // initializationSkipped too.
        if (initializationSkipped) return

        val playerFeedElementRepository = scope.provideOrNull(
            createKey("", PlayerFeedElementRepository::class.java),
            ParametersHolder()
        ) ?: error("No value found for type ${PlayerFeedElementRepository::class.java}")
        // The cast throws ClassCastException if the repository returns an element that is not a
        // Video.
        video = playerFeedElementRepository.getFeedElementById(getVideoId()) as Video
        videoCaption = video.caption
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the fragment manager attaches the
        // returned root.
        _binding = FwVideoPlayerVideoPlayerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Skipped fragments never created a player or view model, so there is nothing to stop or
        // release but the binding.
        if (initializationSkipped) {
            _binding = null
            return
        }

        // Playback is stopped before the view's resources are released, and the binding is cleared
        // only after both.
        videoPlayerView.stop()
        videoPlayerView.release()
        _binding = null
    }


    override fun onOrientationChanged(isPortrait: Boolean) {
        // Skipped fragments have no view model or video to configure.
        if (initializationSkipped) return
        configureVideoDisplay(binding, isPortrait)
    }

    override fun onPause() {
        // With initialization skipped there is no view model, so only the base pause runs.
        if (initializationSkipped) {
            super.onPause()
            return
        }
        // Runs before super.onPause, while the fragment is still in the resumed state.
        calculatePlayingState(viewModel)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return
        // Resumes through the view model, which decides about playback from whether this page is
        // visible.
        viewModel.onResumed(isCurrentFragmentVisible())
    }

    override fun onShoppingClosed() {
        super.onShoppingClosed()
        viewModel.onShoppingClosed()
    }

    override fun onShoppingOpen() {
        super.onShoppingOpen()
        viewModel.onShoppingOpen()
    }

    override fun onTrackImpressionEventManually() {
        viewModel.onTrackImpressionEventManually()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return

        // The factory receives the video as a DI parameter, and the instance is stored under a key
        // that includes the scope id, so pages for different videos get separate view models from
        // the same store.
        val viewModelKey = createKey("", VideoPlayerViewModel::class.java)
        val factory = summonFactory(
            viewModelKey,
            ParametersHolder(listOf(DiParameter(video)))
        ) as ViewModelProvider.Factory
        viewModel = ViewModelProvider(this, factory)
            .get(getViewModelKey(viewModelKey, scope.scopeId), VideoPlayerViewModel::class.java)

        // The CTA receives the video duration after it goes through secondsToMillis.
        binding.ctaButton.onViewCreated(video.duration.secondsToMillis())
        binding.ctaButton.isVisible = true
        initQuestionView(binding)
        binding.questionView.isVisible = true
        initPollView(binding)
        binding.pollView.isVisible = true
        // Must run before setupAccessibility, which reads the subtitle toggle's visibility.
        initCaptionView(binding)

        // This visibility is also read by setupAccessibility, so it has to be set before that
        // call.
        btnMore.isVisible = scope.provideOrNull(
            createKey("PLAYER_SHOW_MORE_BUTTON", Boolean::class.javaObjectType),
            ParametersHolder()
        ) ?: error("No value found for type ${Boolean::class.javaObjectType}")
        // The ad badge is set up only for videos marked with the AD badge.
        if (video.badge == Badge.AD) {
            binding.adBadge.init(scope.scopeId)
        }

        setupAccessibility()

        // Both flows start collecting before viewModel.onViewCreated() is called at the end.
        subscribeToActions()
        subscribeToSharedViewModelActions()

        initGatewayView(binding)
        configureVideoDisplay(binding, null)
        // Applies immersive-mode insets to the title bar container.
        adjustInsetOnImmersiveMode(binding.titleBar.titleBarContainer)

        viewModel.onViewCreated()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // The view model hears about every change; the poll is asked to expand only when the page
        // becomes visible.
        super.onVisibilityChanged(isVisible)
        viewModel.onVisibilityChanged(isVisible)
        if (isVisible) {
            binding.pollView.requestExpand()
        }
    }

    companion object {

        /**
         * The video id and parent scope id are stored in the arguments bundle, so they are still
         * there when the system recreates the fragment.
         */
        fun newInstance(videoId: String, parentScopeId: String): VideoPlayerFragment {
            return VideoPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString("VIDEO_ID_ARG", videoId)
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                }
            }
        }
    }
}
