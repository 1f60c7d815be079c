/*
 * Plays a livestream's trailer video on a loop inside a shoppable player page, with a countdown, a
 * CTA button and an optional access-code gateway. The DI scope is built lazily from the video and
 * livestream ids. It supplies the play id, the play/pause button flag, the feed repository and the
 * TrailerViewModel. onCreate loads the Livestream, and onViewCreated starts two collectors: one
 * for TrailerViewModel actions and one for shared player actions, both translated into
 * videoPlayerView calls. When the scope has no parent, each lifecycle override skips this work,
 * and only the binding is created and cleared.
 */
package com.zendevia.player.pager.livestreamplayer.trailer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.product.Product
import com.zendevia.common.secondsToMillis
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.getLivestreamId
import com.zendevia.player.common.getVideoId
import com.zendevia.player.common.pip.PipAwareConstraintLayout
import com.zendevia.player.common.videoPlayer.BaseShoppableVideoPlayerFragment
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.caption.SubtitleToggleView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.more.MoreView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.playpause.PlayPauseController
import com.zendevia.player.common.widget.title.TitleView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLivestreamTrailerBinding
import com.zendevia.player.pager.livestreamplayer.internal.trailer.livestreamTrailerScope
import com.zendevia.player.pager.livestreamplayer.internal.trailer.TrailerViewModel
import com.zendevia.player.player.Player
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.shopping.view.productcards.ProductCardsView
import com.zendevia.uikit.toTrailerPlayable
import kotlinx.coroutines.launch

internal class TrailerFragment :
    BaseShoppableVideoPlayerFragment() {

    /**
     * Set in onCreate from LIVESTREAM_ID_ARG, and used as the lookup id for the repository.
     */
    private lateinit var livestreamId: String
    /**
     * Built on first access, so it must not be read before the arguments bundle is attached.
     */
    override val scope: DiScope by lazy {
        val livestreamId = getLivestreamId()
        livestreamTrailerScope(getVideoId(), livestreamId)
    }
    /**
     * Resolved once under a lock from the scope by its qualifier; if the scope has no such value,
     * the first read throws IllegalStateException, which happens the first time
     * playPauseController is read.
     */
    private val isPlayPauseButtonVisible: Boolean by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<Boolean>({
            val key = createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType)
            scope.provideOrNull(key, paramsHolder)
                ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
        }, null)
    }

    /**
     * Same lazy, fail-on-missing resolution as the play/pause flag, but keyed by the "playId"
     * name.
     */
    override val playId: String by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<String>({
            val key = createKey("playId", String::class.java)
            scope.provideOrNull(key, paramsHolder)
                ?: throw IllegalStateException("No value found for type ${String::class.java}")
        }, null)
    }

    // Resolved through the DI factory, keyed by this fragment's scope id
    private val viewModel: TrailerViewModel by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<TrailerViewModel>({
            // The store key passed to ViewModelProvider is derived from both this DI key and
            // scope.scopeId, so fragments with different scopes do not share an instance.
            val key = createKey("", TrailerViewModel::class.java)
            val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
            ViewModelProvider(this, factory).get(getViewModelKey(key, scope.scopeId), TrailerViewModel::class.java)
        }, null)
    }

    /**
     * Every lifecycle override checks this first; when true, livestream is never assigned and no
     * player or repository work happens.
     */
    private val initializationSkipped: Boolean
        get() = scope.parentScope == null

    companion object {

        /**
         * Packs the three ids into the arguments bundle; onCreate throws if LIVESTREAM_ID_ARG is
         * absent.
         */
        fun newInstance(
            parentScopeId: String,
            videoId: String,
            livestreamId: String,
        ): TrailerFragment {
            return TrailerFragment().apply {
                arguments = Bundle().apply {
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                    putString("LIVESTREAM_ID_ARG", livestreamId)
                    putString("VIDEO_ID_ARG", videoId)
                }
            }
        }
    }

    /**
     * Assigned only in onCreate when initialization is not skipped; feedElement, videoTitle,
     * products and player all read it, so touching them in skipped mode throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var livestream: Livestream

    override val container: ConstraintLayout
        get() = binding.container
    override val videoPlayerView: VideoPlayerView
        get() = binding.videoPlayerView
    override val btnMore: MoreView
        get() = binding.titleBar.more
    override val muteToggle: MuteToggleView
        get() = binding.titleBar.muteToggle
    override val subtitleToggle: SubtitleToggleView
        get() = binding.titleBar.subtitleToggle
    override val titleView: TitleView
        get() = binding.titleBar.title
    override val closeView: CloseView
        get() = binding.titleBar.close
    override val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay
    /**
     * A false flag hands the overridden property null instead of the inflated button.
     */
    override val playPauseController: PlayPauseController?
        get() = if (isPlayPauseButtonVisible) binding.btnPlayPause else null
    override val previousNextPreviousVideoBinding: FwPlayerCommonNextPreviousVideoBinding
        get() = binding.previousNextVideoLayout
    override val pipAwareConstraintLayout: PipAwareConstraintLayout
        get() = binding.pipAwareContainer
    override val feedElement: FeedElement
        get() = livestream
    override val productCardsView: ProductCardsView
        get() = binding.productCardsView
    override val videoTitle: String
        get() = livestream.caption
    override val feedElementId: String
        get() = feedElement.id
    override val products: List<Product>
        get() = livestream.trailer.products
    /**
     * Created on first access, keyed by the livestream id and bound to videoPlayerView, so it
     * needs both onCreate to have run and a live binding.
     */
    override val player: Player by lazy {
        playerOrchestrator.getNewRegularPlayer(livestream.id, videoPlayerView)
    }

    private var _binding: FwLivestreamPlayerFragmentLivestreamTrailerBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * NullPointerException.
     */
    private val binding: FwLivestreamPlayerFragmentLivestreamTrailerBinding
        get() = _binding!!

    /**
     * Orientation changes need no handling here.
     */
    override fun onOrientationChanged(isPortrait: Boolean) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so a missing id fails with IllegalArgumentException before
        // any base setup runs.
        livestreamId = arguments?.getString("LIVESTREAM_ID_ARG")
            ?: throw IllegalArgumentException("Cannot proceed without livestream id!")
        super.onCreate(savedInstanceState)
        if (initializationSkipped) return

        val paramsHolder = ParametersHolder()
        val key = createKey("", PlayerFeedElementRepository::class.java)
        val repository = scope.provideOrNull(key, paramsHolder)
            ?: throw IllegalStateException("No value found for type ${PlayerFeedElementRepository::class.java}")
        // Any element stored under this id that is not a Livestream throws ClassCastException.
        livestream = repository.getFeedElementById(livestreamId) as Livestream
        // Caption comes from livestream.caption through videoTitle.
        videoCaption = videoTitle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with an inflater from the fragment context and without attaching to a parent;
        // the root becomes the fragment view.
        _binding = FwLivestreamPlayerFragmentLivestreamTrailerBinding.inflate(
            LayoutInflater.from(context)
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Skipped fragments never prepared the video, so only the binding is dropped.
        if (initializationSkipped) {
            _binding = null
            return
        }

        // Stop and release must run before the binding is cleared, because videoPlayerView is read
        // through the binding.
        videoPlayerView.stop()
        videoPlayerView.release()
        _binding = null
    }

    override fun onPause() {
        if (initializationSkipped) {
            super.onPause(); return
        }
        // Playing state is recorded before the base pause runs.
        calculatePlayingState(viewModel)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return
        // The view model decides whether to resume playback, given whether this fragment is
        // currently visible.
        viewModel.onResumed(isCurrentFragmentVisible())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return

        initGatewayView(binding)
        // Collecting in the view lifecycle scope cancels collection at onDestroyView, so handlers
        // never touch a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect { action ->
                handleViewModelAction(action)
            }
        }
        subscribeToSharedViewModelActions()
        // The CTA button receives the trailer duration in milliseconds.
        binding.ctaButton.onViewCreated(livestream.trailer.duration.secondsToMillis())
        binding.ctaButton.isVisible = true
        configureVideoDisplay()
        adjustInsetOnImmersiveMode(binding.titleBar.titleBarContainer)

        // Called last, after both collectors are launched and the display is configured.
        viewModel.onViewCreated()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        viewModel.onVisibilityChanged(isVisible)
    }

    private fun applyVideoFitIfNeeded() {
        // Vertical trailers keep their default scaling; only non-vertical ones switch to fit mode.
        if ((feedElement as Livestream).trailer.isVerticalAspectRatio) return
        setPlayerFitMode()
    }

    private fun configureVideoDisplay() {
        // In full screen, fit mode is applied directly. Otherwise it waits for the view's aspect
        // ratio and applies it only for a portrait-shaped view: 0.56 applies it, while null, 1.0
        // or 1.78 leaves the video as is.
        if (viewModel.isFullScreen()) {
            applyVideoFitIfNeeded()
        } else {
            getViewAspectRatioWhenReady { aspectRatio ->
                if (aspectRatio != null && aspectRatio < 1.0f) {
                    applyVideoFitIfNeeded()
                }
            }
        }
    }

    private fun handleViewModelAction(action: TrailerViewModel.Action) {
        when (action) {
            is TrailerViewModel.Action.InitializeVideo -> {
                // RepeatMode.ONE makes the trailer loop.
                videoPlayerView.repeatMode = RepeatMode.ONE
                videoPlayerView.prepare(livestream.toTrailerPlayable(), false)
            }

            is TrailerViewModel.Action.InitializeCountDown -> binding.countDown.init(
                action.goalDateTime,
                action.isDarkMode,
                action.eventTitle,
                action.eventDescription,
                viewModel::trackOnCountDownCalendarClicked
            )

            is TrailerViewModel.Action.PauseVideo -> videoPlayerView.pause()
            is TrailerViewModel.Action.PlayVideo -> videoPlayerView.play()
            is TrailerViewModel.Action.SeekTo -> videoPlayerView.seekTo(action.position)
            is TrailerViewModel.Action.ReportVisibilityToCta -> binding.ctaButton.onPlayerVisibilityChanged(
                action.isVisible
            )

            else -> Unit
        }
    }

    private fun initGatewayView(binding: FwLivestreamPlayerFragmentLivestreamTrailerBinding) {
        // The gateway is initialized only for livestreams that require an access code.
        if (livestream.requiresAccessCode.not()) return

        binding.gatewayView.init()
    }

    private fun subscribeToSharedViewModelActions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // ResumePlayer and EnterViewPort resume through the view model with current
            // visibility. ResumePlayerOnPIP passes true as the extra flag. PausePlayer records the
            // playing state before pausing. StartPlayer plays only while this fragment is visible.
            playerSharedViewModel.actionFlow.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.ResumePlayer -> viewModel.onResumed(
                        isCurrentFragmentVisible()
                    )
                    is PlayerSharedViewModel.Action.PausePlayer -> {
                        calculatePlayingState(viewModel)
                        videoPlayerView.pause()
                    }
                    is PlayerSharedViewModel.Action.ResumePlayerOnPIP -> viewModel.onResumed(
                        isCurrentFragmentVisible(),
                        true
                    )
                    is PlayerSharedViewModel.Action.EnterViewPort -> viewModel.onResumed(isCurrentFragmentVisible())
                    is PlayerSharedViewModel.Action.StartPlayer -> {
                        if (isCurrentFragmentVisible()) {
                            videoPlayerView.play()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }
}
