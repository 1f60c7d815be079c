/*
 * Shows a recorded livestream replay. It plays the stream in a player obtained from the
 * orchestrator and sets up the title bar, seek bar, chat, poll, subtitle and shopping widgets.
 * User input and lifecycle changes go to ReplayViewModel and the shared PlayerSharedViewModel, and
 * the fragment carries out the actions that ReplayViewModel emits. Startup order matters: onCreate
 * reads streamableId, which the lazy scope needs; onViewCreated builds the view model, then the
 * views, then starts the flow collectors. Each lifecycle hook that touches the view model returns
 * early when the scope has no parent. The binding, player, view model and back-press callback
 * state are shared across these hooks.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.scope.lazyInject
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.Progress
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.getVideoId
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.BaseOrientSensitiveFragment
import com.zendevia.player.common.widget.caption.SubtitleToggleView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayBinding
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel.Action
import com.zendevia.player.pager.livestreamplayer.internal.replay.analytics.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.livestreamReplayScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarView
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerProgressObservable
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Acts as the player's progress listener, the seek bar's seek listener and the previous/next arrow
 * listener, so those widgets call back into the overrides near the end of the class.
 */
internal class ReplayFragment : BaseOrientSensitiveFragment(),
    ProgressListener,
    SeekBarView.OnSeekToListener,
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Set in onCreate from the arguments bundle. Reading it earlier throws
     * UninitializedPropertyAccessException, and that includes the first read of scope.
     */
    private lateinit var streamableId: String
    /**
     * Assigned only in onViewCreated when initialization is not skipped. Every later use of it
     * sits behind that same check or runs from callbacks wired after the assignment.
     */
    internal lateinit var viewModel: ReplayViewModel
    /**
     * Created by initPlayer inside initViews and read later by calculatePlayingState to sample
     * isPlaying.
     */
    private lateinit var player: Player
    internal lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager

    /**
     * Non-null only between onCreateView and onDestroyView. Outside that window the binding getter
     * and every view getter built on it throw a NullPointerException.
     */
    private var _binding: FwLivestreamPlayerFragmentReplayBinding? = null
    private val binding get() = _binding!!

    /**
     * Keyed by both the video id and the streamable id, so each replay page gets its own scope.
     * Because it is lazy, it is first built on first access, after onCreate has set streamableId.
     */
    override val scope: DiScope by lazy { livestreamReplayScope(getVideoId(), streamableId) }

    // Without a parent scope the fragment skips its initialization
    private val initializationSkipped: Boolean
        get() = scope.parentScope == null

    private val embedInstanceId by lazyInject<String>("embedInstanceId")

    private val playId by lazyInject<String>("playId")

    internal val streamable by lazyInject<Streamable>()

    internal val videoPlayerView: VideoPlayerView
        get() = binding.videoPlayerView

    private val playerOrchestrator by lazyInject<PlayerOrchestrator>()

    private val audioStateObservable by lazyInject<AudioStateObservable>()

    private val valsaRaCommander by lazyInject<ValsaRaCommander>()

    private val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay

    /**
     * The three Boolean flags below are told apart only by the qualifier string passed to
     * lazyInject.
     */
    private val isMuteButtonVisible by lazyInject<Boolean>("MUTE_BUTTON_VISIBILITY_QUALIFIER")

    private val isShowCaption by lazyInject<Boolean>("PLAYER_SHOW_CAPTION")

    private val isShowMoreButton by lazyInject<Boolean>("PLAYER_SHOW_MORE_BUTTON")

    private val playerMode by lazyInject<PlayerMode>()

    internal val playerSharedViewModel by lazyInject<PlayerSharedViewModel>()

    private val subtitleHelper by lazyInject<SubtitleHelper>()

    internal val subtitleToggle: SubtitleToggleView
        get() = binding.titleBar.subtitleToggle

    /**
     * Starts disabled. It is enabled when the shopping overlay is shown or a product card is
     * opened, and disabled again on dismiss. While enabled, the dispatcher sends back presses to
     * the overlay instead of the activity's default handling.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {

        override fun handleOnBackPressed() {
            shoppingOverlay.backButtonPressed()
        }
    }

    /**
     * Listener for TalkBack accessibility state changes.
     * Updates the player's repeat mode to match the TalkBack state.
     */
    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener { isTalkBackEnabled ->
            lifecycleScope.launch {
                // Uses the same rule as the Prepare action: TalkBack on forces RepeatMode.ONE,
                // otherwise the shared repeat mode applies. The null-safe access makes an event
                // that arrives after onDestroyView a no-op.
                _binding?.videoPlayerView?.repeatMode =
                    if (isTalkBackEnabled) RepeatMode.ONE else playerSharedViewModel.repeatMode
            }
        }

    companion object {
        private const val STREAMABLE_ID_ARG = "STREAMABLE_ID_ARG"

        /**
         * Puts the parent scope id, streamable id and video id in the arguments bundle, which the
         * fragment framework restores when it recreates the fragment.
         */
        fun newInstance(parentScopeId: String, streamableId: String, videoId: String): ReplayFragment {
            val fragment = ReplayFragment()
            fragment.arguments = Bundle().apply {
                putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putString(STREAMABLE_ID_ARG, streamableId)
                putString("VIDEO_ID_ARG", videoId)
            }

            return fragment
        }
    }

    /**
     * Returns without change for vertical-aspect content. Otherwise it switches the player to FIT
     * and clips the container to its outline, overriding the resize mode set in initPlayer.
     */
    private fun applyVideoFitIfNeeded(binding: FwLivestreamPlayerFragmentReplayBinding) {
        if (streamable.isVerticalAspectRatio) return
        binding.videoPlayerView.setResizeMode(ResizeMode.FIT)
        binding.container.clipToOutline = true
    }

    /**
     * streamableId must be read before super.onCreate, and a missing argument fails at once with
     * IllegalArgumentException. The TalkBack listener is registered only when initialization is
     * not skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        streamableId = arguments?.getString(STREAMABLE_ID_ARG)
            ?: throw IllegalArgumentException("Cannot proceed without livestream id!")
        super.onCreate(savedInstanceState)
        if (initializationSkipped) return
        setupAccessibilityListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with a fresh inflater from the context and no parent container, so the root is
        // not attached here and the fragment framework adds it.
        _binding = FwLivestreamPlayerFragmentReplayBinding.inflate(
            LayoutInflater.from(context)
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return

        // Uses an empty qualifier for the factory lookup, but the ViewModelStore key includes the
        // scope id, so fragments with different scopes hold separate ReplayViewModel instances.
        // The view model must exist before initViews, because configureVideoDisplay calls
        // viewModel.isFullScreen() directly.
        val viewModelKey = createKey("", ReplayViewModel::class.java)
        val factory = summonFactory(viewModelKey, ParametersHolder()) as ViewModelProvider.Factory
        viewModel = ViewModelProvider(this, factory)
            .get(viewModelKey.getViewModelKey(scope.scopeId), ReplayViewModel::class.java)

        initViews(binding)
        adjustInsetOnImmersiveMode(binding.announcement)

        // All collectors run on the view lifecycle scope, so they are cancelled when the view is
        // destroyed and never touch a nulled binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect { action ->
                handleViewModelAction(action)
            }
        }

        // collectLatest cancels an unfinished arrow update when a newer last-feed item arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.lastFeedItemFlow.collectLatest { lastFeedItem ->
                previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(lastFeedItem)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.actionFlow.collect { action ->
                if (action is PlayerSharedViewModel.Action.SubtitleVisibilityChanged) {
                    subtitleToggle.init(action.isEnabled)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.visibleElementId.collect { visibleStreamableId ->
                handleVisibilityChanged(visibleStreamableId)
            }
        }

        // lifecycleScope launches on the main immediate dispatcher, so the collectors above are
        // already subscribed when OnUiLoaded is sent and can receive the actions it triggers.
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiLoaded)
        playerSharedViewModel.onUpdateFeedElementState()

        // Playback end is reported only when TalkBack is off
        videoPlayerView.setOnPlaybackEndedListener {
            if (!context.isTalkbackEnabled()) {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded(streamable)
                )
            }
        }
    }

    /**
     * Maps each ReplayViewModel action onto the player or the shopping overlay. It is the only
     * place those actions reach the views.
     */
    internal fun handleViewModelAction(action: Action) {
        when (action) {
            is Action.Play -> videoPlayerView.play()
            is Action.PlayWithSkipsTo -> {
                // skipsTo is in seconds, so the seek happens before play and playback starts from
                // that offset.
                videoPlayerView.seekToSecond(action.skipsTo)
                videoPlayerView.play()
            }
            is Action.Pause -> videoPlayerView.pause()
            is Action.Prepare -> {
                // Repeat mode is set before prepare so the new media starts with the mode that
                // matches TalkBack.
                val isTalkBackEnabled = context.isTalkbackEnabled()
                videoPlayerView.repeatMode = if (isTalkBackEnabled) RepeatMode.ONE
                else playerSharedViewModel.repeatMode
                videoPlayerView.prepare(
                    action.playable,
                    playWhenReady = action.playWhenReady,
                    skipsTo = action.skipsTo
                )
            }
            is Action.PrepareShopping -> shoppingOverlay.prepare(
                streamable,
                action.products,
                action.productKeyMoments,
                lifecycle,
                childFragmentManager
            )
            Action.OpenShopping -> shoppingOverlay.openProductList()
            is Action.OpenProduct -> {
                shoppingOverlay.onProductCardClicked(action.product)
                // Enabling the callback here lets a back press leave the product detail through
                // the overlay.
                onBackPressedCallback.isEnabled = true
            }
            Action.CloseShopping -> {
                // Steps back inside the overlay first, then hides it.
                shoppingOverlay.backButtonPressed()
                shoppingOverlay.hide()
            }

            is Action.RequestHydration -> lifecycleScope.launch {
                // Runs on the fragment's scope rather than the view's. runCatching swallows any
                // failure, including cancellation, so a failed hydration leaves the products as
                // they were.
                runCatching {
                    val response = shoppingOverlay.requestHydration(action.products)
                    viewModel.updateProducts(response)
                }
            }

            is Action.UpdateShopping -> shoppingOverlay.updateProducts(action.products)
            is Action.SeekTo -> videoPlayerView.seekToSecond(action.seek)
        }
    }

    /**
     * Order matters. The previous/next manager is built first because the lastFeedItem collector
     * uses it. The player is created before the widgets that take it. configureVideoDisplay runs
     * last because it may override the resize mode chosen in initPlayer.
     */
    private fun initViews(binding: FwLivestreamPlayerFragmentReplayBinding) {
        initPreviousNextVideoLayoutManager()
        initPipAwareContainer()
        initChatComponents(binding)
        initShopping()
        initShoppingBag(binding)
        initHighlightedProducts(binding)

        player = initPlayer(binding)
        initTitleBar(binding, player)
        initSeekbar(binding, player)
        initPlayPauseButton(binding, player)
        initAnnouncement(binding, player)
        initPollView(binding)
        initChatMessageView()
        initSubtitle()
        initGatewayView()
        configureVideoDisplay(binding)
    }

    private fun initPreviousNextVideoLayoutManager() {
        // Repeat mode and TalkBack state are passed as lambdas, so the manager reads current
        // values each time instead of values captured here.
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            feedElementId = streamable.id,
            videoPlayerView = videoPlayerView,
            repeatMode = { playerSharedViewModel.repeatMode },
            isTalkbackEnabled = { requireContext().isTalkbackEnabled() },
            previousNextVideoLayoutBinding = binding.previousNextVideoLayout,
            onPreviousNextVideoClickListener = this,
        )
    }

    private fun initPipAwareContainer() {
        // Skips the container setup when isInCompactValsaRaView() is true.
        if (isInCompactValsaRaView()) return
        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun initTitleBar(
        binding: FwLivestreamPlayerFragmentReplayBinding,
        player: Player
    ) {
        // The close, full-screen and PiP buttons each send a shared event carrying the playable
        // and playId, so the shared view model decides what happens.
        binding.titleBar.close.init(
            onCloseClickListener = {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnCloseClicked(streamable.toPlayable(), playId)
                )
            },
            onFullscreenClickListener = {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnFullScreenClicked(streamable.toPlayable(), playId)
                )
            },
            onPipClickListener = {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnPipClicked(streamable.toPlayable(), playId)
                )
            },
            playbackSource = CloseView.PlaybackSource.Video(player)
        )

        binding.titleBar.muteToggle.isVisible = isMuteButtonVisible
        binding.titleBar.muteToggle.init(player, streamable.toPlayable(), audioStateObservable)

        // A missing flag binding fails hard with IllegalStateException instead of falling back to
        // a default.
        val isSubtitleLanguageEnabled = scope.provideOrNull(
            createKey("PLAYER_SHOW_SUBTITLE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ) ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
        // The toggle starts checked when a subtitle language is selected; a null or empty language
        // means unchecked.
        binding.titleBar.subtitleToggle.init(!subtitleHelper.getCurrentSubtitleLanguage().isNullOrEmpty())
        // The explicit cast is needed because streamable is a delegated property, so Kotlin cannot
        // smart-cast it. Only a Livestream with subtitles and the flag enabled shows the toggle.
        binding.titleBar.subtitleToggle.isVisible = when (streamable) {
            is Livestream -> (streamable as Livestream).subtitles.isNotEmpty() && isSubtitleLanguageEnabled
            else -> false
        }
        binding.titleBar.subtitleToggle.setOnClickListener {
            playerSharedViewModel.onEvent(
                PlayerSharedViewModel.UiEvent.OnSubtitleClicked(
                    streamable
                )
            )
        }

        reverseAudioControls(binding)

        // isInvisible keeps the title's space in the layout when captions are hidden, unlike
        // isGone.
        binding.titleBar.title.isInvisible = !isShowCaption
        binding.titleBar.title.setTitle(streamable.caption)

        binding.titleBar.more.isVisible = isShowMoreButton
        binding.titleBar.more.init(streamable.logo)
        binding.titleBar.more.setOnClickListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnMoreClicked(streamable = streamable))
        }
        // Marks the page as a replay and hides the viewer count.
        binding.titleBar.liveBadge.setBadgeType(LiveBadgeView.BadgeType.Replay)
        binding.titleBar.viewerCount.isVisible = false
    }

    /**
     * Gets a new player for this content id. FIT_MODE gives FIT scaling with a clipped container;
     * any other mode gives ZOOM with a full-screen container. The fragment registers itself as a
     * progress listener, so ticks reach onProgressChanged.
     */
    private fun initPlayer(
        binding: FwLivestreamPlayerFragmentReplayBinding
    ): Player {
        val scopeId = scope.scopeId
        val player = playerOrchestrator.getNewRegularPlayer(
            contentId = streamable.id,
            playerView = binding.videoPlayerView
        )

        if (playerMode == PlayerMode.FIT_MODE) {
            binding.videoPlayerView.init(scopeId, player, ResizeMode.FIT)
            binding.container.clipToOutline = true
        } else {
            binding.videoPlayerView.init(scopeId, player, ResizeMode.ZOOM)
            binding.container.makeFullScreen()
        }

        player.addProgressListener(this)

        return player
    }

    private fun initPlayPauseButton(
        binding: FwLivestreamPlayerFragmentReplayBinding,
        player: Player
    ) {
        binding.btnPlayPause.init(
            player,
            streamable.toPlayable(),
            streamable.caption,
            valsaRaCommander,
            null
        )
    }

    /**
     * The Player is passed as a PlayerProgressObservable, so the seek bar follows the same player.
     * The player view's own progress indicator is hidden, leaving the replay seek bar as the only
     * one.
     */
    private fun initSeekbar(
        binding: FwLivestreamPlayerFragmentReplayBinding,
        playerProgressObservable: PlayerProgressObservable
    ) {
        binding.replaySeekBar.init(playerProgressObservable)
        binding.replaySeekBar.setOnSeekBarListener(this)

        binding.videoPlayerView.hideProgress()
    }

    private fun initAnnouncement(
        binding: FwLivestreamPlayerFragmentReplayBinding,
        player: Player
    ) {
        binding.announcement.init(player)
    }

    private fun initPollView(binding: FwLivestreamPlayerFragmentReplayBinding) {
        // The poll is created permanent, and each answer goes to the view model with its
        // interaction id and chosen option.
        binding.pollView.init(isPermanent = true) { interactionId, selectedOption ->
            viewModel.onPollInteractionAnswered(
                interactionId = interactionId,
                selectedOption = selectedOption
            )
        }
    }

    /**
     * The shown and dismiss listeners keep both view models and the back callback in step with the
     * overlay's real visibility.
     */
    private fun initShopping() {
        shoppingOverlay.setParentScopeId(parentScopeId = scope.scopeId)
        shoppingOverlay.setOnShoppingEventListener {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingEvent(it, streamable))
        }
        shoppingOverlay.setOnDismissListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnShoppingClosed)
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingClosed)
            onBackPressedCallback.isEnabled = false
        }
        shoppingOverlay.setOnShownListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnShoppingOpened)
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingOpened)
            onBackPressedCallback.isEnabled = true
        }
    }

    private fun initShoppingBag(binding: FwLivestreamPlayerFragmentReplayBinding) {
        // The bag is hidden when no product is visible; a null hidden flag counts as visible. For
        // example, products with hidden = true and hidden = null leave one visible, so the bag is
        // shown.
        binding.btnShoppingBag.isGone =
            streamable.products.filter { it.hidden != true }.isEmpty()
        binding.btnShoppingBag.setOnSingleClick {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingBagClicked)
        }
    }

    private fun initHighlightedProducts(binding: FwLivestreamPlayerFragmentReplayBinding) {
        binding.highlightProducts.init(
            { product ->
                viewModel.onEvent(ReplayViewModel.UiEvent.OnHighlightProductClicked(product))
                // Besides the UI event, it records an analytics event with the product's store id,
                // which may be null, and its currency.
                viewModel.onReplayEvent(
                    ReplayEvent.ClickedHighlightedProduct(
                        product.businessStore?.id,
                        product.currency
                    )
                )
            },
            { product ->
                viewModel
                    .onEvent(
                        ReplayViewModel.UiEvent.OnShoppingEvent(
                            shoppingEvent = ShoppingEvent.HighLightProductCardImpression(product),
                            feedElement = streamable
                        )
                    )
            },
            { binding.messageListView.requestLayout() }
        )
    }

    private fun initChatComponents(binding: FwLivestreamPlayerFragmentReplayBinding) {
        binding.messageListView.init()
        binding.pinnedMessage.init()
    }

    private fun initChatMessageView() {
        // A tap on the chat messages sends the same OnPrevClicked event as the previous-video
        // arrow.
        binding.messageListView.onChatMessagesClickListener = (object :
            ChatMessagesView.ChatMessagesClickListener {
            override fun onChatMessagesClick() {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPrevClicked(streamable.toPlayable(), playId))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return

        // The page counts as visible only when its id equals the shared view model's current
        // visible element id.
        val isVisible = streamable.id == playerSharedViewModel.visibleElementId.value
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiResumed(isVisible = isVisible))
    }

    /**
     * The playing state is sampled before OnUiPaused so the view model can resume correctly later.
     * In picture-in-picture mode the pause event is withheld, so playback continues.
     */
    override fun onPause() {
        if (initializationSkipped) {
            super.onPause()
            return
        }
        calculatePlayingState()
        if (!requireActivity().isInPictureInPictureMode) {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnUiPaused)
        }
        super.onPause()
    }

    internal fun calculatePlayingState() {
        // When ValsaRa and PiP are both open, the stored flag is left unchanged.
        if (viewModel.isValsaRaAndPIPOpened()) return

        val wasPlayingBeforeOnPause: Boolean
        // Only the visible page can count as playing. With visible id "a" and this streamable "b",
        // the flag is false even if the player reports playing.
        if (streamable.id == playerSharedViewModel.visibleElementId.value) {
            wasPlayingBeforeOnPause = player.isPlaying
        } else {
            wasPlayingBeforeOnPause = false
        }
        viewModel.setWasPlayingBeforeOnPause(wasPlaying = wasPlayingBeforeOnPause)
    }

    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiStopped)
    }

    /**
     * The player is stopped and released, and the overlay destroyed, before the binding is nulled,
     * because these getters read the binding.
     */
    override fun onDestroyView() {
        videoPlayerView.stop()
        videoPlayerView.release()
        shoppingOverlay.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Removes the TalkBack listener added in onCreate and the back callback added in onAttach,
        // pairing each registration with this hook.
        removeAccessibilityListener()
        super.onDetach()
        onBackPressedCallback.remove()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assumes the host context is a FragmentActivity; any other context throws
        // ClassCastException. The callback is added without a lifecycle owner, so it stays
        // registered until onDetach removes it.
        val onBackPressedDispatcherOwner = context as FragmentActivity
        onBackPressedDispatcherOwner.onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    override fun onOrientationChanged(isPortrait: Boolean) {}

    override fun onProgressChanged(progress: Progress) {
        // Forwards the current position so the view model can replay events up to that point.
        viewModel.onEvent(ReplayViewModel.UiEvent.OnProceedReplayEventPosition(progress.current))
    }

    /**
     * The seek bar's Int position is widened to Long and used both for the seek and to reset the
     * replayed event position, keeping the two in step. Unlike the SeekTo action, this uses
     * seekTo, not seekToSecond.
     */
    override fun onSeekToListener(newPosition: Int) {
        binding.videoPlayerView.seekTo(newPosition.toLong())
        viewModel.onEvent(ReplayViewModel.UiEvent.OnResetToReplayEventPosition(newPosition.toLong()))
    }

    /**
     * Playback is allowed when the activity is at least RESUMED or in picture-in-picture. For
     * example, a paused activity in PiP still gives isPlaying = true.
     */
    internal fun handleVisibilityChanged(visibleElementId: String?) {
        val isVisible = streamable.id == visibleElementId

        val isPlaying =
            activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true ||
                    requireActivity().isInPictureInPictureMode
        videoPlayerView.onVisibilityChanged(
            isVisible,
            isPlaying,
            playerSharedViewModel.newestVisiblePlayable
        )
        viewModel.onEvent(
            ReplayViewModel.UiEvent.OnUiVisibilityChanged(isVisible = isVisible)
        )
    }

    private fun removeAccessibilityListener() {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(
            accessibilityStateChangeListener
        )
    }

    /**
     * Configures listener for TalkBack state changes.
     */
    private fun setupAccessibilityListener() {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.addTouchExplorationStateChangeListener(
            accessibilityStateChangeListener
        )
    }

    private fun initSubtitle() {
        binding.subtitleView.init(videoPlayerView)
    }

    private fun initGatewayView() {
        // Gateway is initialized only if the livestream requires an access code
        (streamable as? Livestream)?.let {
            if (it.requiresAccessCode) {
                binding.gatewayView.init()
            }
        }
    }

    /**
     * When the flag is set, it reorders the title bar row into liveBadge, muteToggle,
     * subtitleToggle, close. A missing flag throws, and titleBar.root must be a ConstraintLayout
     * for the clone.
     */
    private fun reverseAudioControls(binding: FwLivestreamPlayerFragmentReplayBinding) {
        val shouldReverseAudioControls = scope.provideOrNull(
            createKey("PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ) ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
        if (!shouldReverseAudioControls) return

        val layout = binding.titleBar.root
        // Cloning copies the current constraints, so vertical constraints and those of other views
        // are kept; only the horizontal anchors cleared below change.
        val constraintSet = ConstraintSet().apply { clone(layout) }
        with(constraintSet) {
            // Clear existing constraints
            clear(binding.titleBar.muteToggle.id, ConstraintSet.START)
            clear(binding.titleBar.muteToggle.id, ConstraintSet.END)
            clear(binding.titleBar.subtitleToggle.id, ConstraintSet.START)
            clear(binding.titleBar.subtitleToggle.id, ConstraintSet.END)

            // Apply new connections
            connect(
                binding.titleBar.subtitleToggle.id,
                ConstraintSet.END,
                binding.titleBar.close.id,
                ConstraintSet.START
            )
            connect(
                binding.titleBar.subtitleToggle.id,
                ConstraintSet.START,
                binding.titleBar.muteToggle.id,
                ConstraintSet.END
            )
            connect(
                binding.titleBar.muteToggle.id,
                ConstraintSet.END,
                binding.titleBar.subtitleToggle.id,
                ConstraintSet.START
            )
            connect(
                binding.titleBar.muteToggle.id,
                ConstraintSet.START,
                binding.titleBar.liveBadge.id,
                ConstraintSet.END
            )

            connect(
                binding.titleBar.close.id,
                ConstraintSet.START,
                binding.titleBar.subtitleToggle.id,
                ConstraintSet.END
            )

            connect(
                binding.titleBar.liveBadge.id,
                ConstraintSet.END,
                binding.titleBar.muteToggle.id,
                ConstraintSet.START
            )
            // Apply updated constraints to the layout
            applyTo(layout)
        }
    }

    /**
     * Configures video player properties and view dimensions based on viewing mode.
     * Applies appropriate scaling and clipping based on full screen and aspect ratio settings.
     */
    private fun configureVideoDisplay(binding: FwLivestreamPlayerFragmentReplayBinding) {
        // In full screen, FIT applies unless the content is vertical. Otherwise it waits for the
        // view's aspect ratio and applies FIT only when the ratio is below 1. For example, 0.5625
        // for a 9:16 view with horizontal content gives FIT and clipping, while a null ratio or
        // one of 1 or more keeps initPlayer's mode.
        if (viewModel.isFullScreen()) {
            applyVideoFitIfNeeded(binding)
        } else {
            getViewAspectRatioWhenReady { ratio ->
                if (ratio != null && ratio < 1f) {
                    applyVideoFitIfNeeded(binding)
                }
            }
        }
    }

    /**
     * Sends the next-item request with this page's playable and playId so the shared view model
     * can move the feed forward.
     */
    override fun onNextVideoClicked() {
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnNextClicked(streamable.toPlayable(), playId)
        )
    }

    override fun onPreviousVideoClicked() {
        playerSharedViewModel.onEvent(
            PlayerSharedViewModel.UiEvent.OnPrevClicked(streamable.toPlayable(), playId)
        )
    }
}
