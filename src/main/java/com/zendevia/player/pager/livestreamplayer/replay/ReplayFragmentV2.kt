/*
 * Hosts the replay of a stream that is no longer live: it plays the recording, shows chat,
 * shopping, seek bar and interactive widgets, and passes user input to a per-scope ReplayViewModel
 * and to the PlayerSharedViewModel it shares with the pager. Dependencies come lazily from a DI
 * scope built from the video id and the streamable id read from the arguments. When that scope has
 * no parent, every lifecycle hook exits early. Otherwise onViewCreated builds all views in
 * initViews, then collects the view model action flow, the shared view model flows and the
 * visible-element id. The view model answers through handleViewModelAction, which drives the
 * player view and the shopping overlay.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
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
import com.zendevia.common.player.PlayerVersion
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
import com.zendevia.player.common.widget.BaseOrientSensitiveFragment
import com.zendevia.player.common.widget.caption.SubtitleToggleView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentReplayV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayViewModel
import com.zendevia.player.pager.livestreamplayer.internal.replay.analytics.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.livestreamReplayScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventTrackingPayload
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerProgressObservable
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.setOnSingleClick
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Plays a [com.zendevia.common.feed.Streamable] that is no longer live. It initializes the chat components
 * (message list and pinned message), the [ShoppingOverlay] and the shopping bag button that gives access to it,
 * along with the interactive widgets shown during the replay.
 */
class ReplayFragmentV2 : BaseOrientSensitiveFragment(),
    ProgressListener,
    SeekBarView.OnSeekToListener,
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Lazy, so it is only built on first use. It reads streamableId, which onCreate must assign
     * before anything touches scope, and it is the parent scope id for the shopping overlay, the
     * view model key and the player view.
     */
    override val scope: DiScope by lazy { livestreamReplayScope(getVideoId(), streamableId, PlayerVersion.V2) }
    /**
     * Assigned in onViewCreated after the early return for a missing parent scope. Lifecycle hooks
     * that use it guard with initializationSkipped first, because reading it while unassigned
     * throws.
     */
    internal lateinit var viewModel: ReplayViewModel
    private val embedInstanceId: String by lazyInject<String>("embedInstanceId")
    private val playId: String by lazyInject<String>("playId")
    internal val streamable: Streamable by lazyInject<Streamable>()
    /**
     * Valid only between onCreateView and onDestroyView, which nulls the backing field. Any read
     * outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    internal val videoPlayerView get() = binding.videoPlayerView
    private val playerOrchestrator: PlayerOrchestrator by lazyInject<PlayerOrchestrator>()
    /**
     * Created in initViews by initPlayer and then handed to the title bar, seek bar, play button
     * and announcement. calculatePlayingState reads it, so it must run after the view exists.
     */
    private lateinit var player: Player
    private val audioStateObservable: AudioStateObservable by lazyInject<AudioStateObservable>()
    /**
     * When true and the fragment is in a compact ValsaRa view, the title and the more button are
     * hidden (see isSmallSizeInCompactValsaRa).
     */
    private val isSmallSizeInCompact: Boolean by lazyInject<Boolean>("STORY_BLOCK_IS_SMALL_SIZE_IN_COMPACT_QUALIFIER")
    private val valsaRaCommander: ValsaRaCommander by lazyInject<ValsaRaCommander>()
    private val isMuteButtonVisible: Boolean by lazyInject<Boolean>("MUTE_BUTTON_VISIBILITY_QUALIFIER")
    private val isShowCaption: Boolean by lazyInject<Boolean>("PLAYER_SHOW_CAPTION")
    private val isShowMoreButton: Boolean by lazyInject<Boolean>("PLAYER_SHOW_MORE_BUTTON")
    private val playerMode: PlayerMode by lazyInject<PlayerMode>()
    internal val playerSharedViewModel: PlayerSharedViewModel by lazyInject<PlayerSharedViewModel>()
    /**
     * Built first in initViews because the lastFeedItemFlow collector started in onViewCreated
     * calls it.
     */
    internal lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager
    private val subtitleHelper: SubtitleHelper by lazyInject<SubtitleHelper>()
    private val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay

    internal val subtitleToggle: SubtitleToggleView
        get() = binding.titleBar.subtitleToggle

    /**
     * Comes from the fragment arguments in onCreate; the lazy scope initializer reads it.
     */
    private lateinit var streamableId: String

    /**
     * Records whether playback should resume later. If ValsaRa and picture-in-picture are both
     * open, the early return skips the setter entirely, so the previously stored value is kept.
     */
    internal fun calculatePlayingState() {
        // The value passed is true only when this streamable is the pager's visible element and
        // the player is currently playing; a non-visible page always records false.
        viewModel.setWasPlayingBeforeOnPause(
            if (!viewModel.isValsaRaAndPIPOpened()) {
                if (streamable.id == playerSharedViewModel.visibleElementId.value) {
                    player.isPlaying()
                } else {
                    false
                }
            } else {
                // Returns from calculatePlayingState itself, not just from the argument
                // expression, so setWasPlayingBeforeOnPause is never called in this branch.
                return
            }
        )
    }

    /**
     * Starts disabled so the system back press is not taken over. It is enabled while the shopping
     * overlay is shown or a product is opened, and disabled again when the overlay is dismissed,
     * so back then closes the overlay instead of leaving the screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            shoppingOverlay.backButtonPressed()
        }
    }

    /**
     * Registered in onCreate and removed in onDetach, so it can fire when no view exists. That is
     * why it reaches the player view through the nullable _binding. When touch exploration turns
     * on, the replay loops a single item with RepeatMode.ONE; when it turns off, the shared repeat
     * mode is restored.
     */
    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener { isEnabled ->
            lifecycleScope.launch {
                _binding?.videoPlayerView?.setRepeatMode(
                    if (isEnabled) RepeatMode.ONE else playerSharedViewModel.repeatMode
                )
            }
        }
    /**
     * Backing field for binding. It is null before onCreateView and after onDestroyView.
     */
    private var _binding: FwLivestreamPlayerFragmentReplayV2Binding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fails fast with an IllegalArgumentException when the arguments lack the streamable id.
        // It must be assigned before super.onCreate and before initializationSkipped, because both
        // can reach the lazy scope, which reads this lateinit field.
        streamableId = requireNotNull(arguments?.getString(STREAMABLE_ID_ARG)) {
            "Cannot proceed without livestream id!"
        }
        super.onCreate(savedInstanceState)
        // Without a parent scope nothing is set up, including the accessibility listener, whose
        // removal in onDetach works on a listener that was never added.
        if (initializationSkipped) return
        setupAccessibilityListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated from the fragment context without attaching to container. The fragment
        // framework adds the returned root view itself.
        _binding = FwLivestreamPlayerFragmentReplayV2Binding.inflate(LayoutInflater.from(context))

        return binding.root
    }

    override fun onOrientationChanged(isPortrait: Boolean) {}

    override fun onDestroyView() {
        // The player view is stopped and released and the overlay destroyed while binding is still
        // valid. The binding is nulled after that, so the view tree is not kept alive past the
        // view lifecycle.
        videoPlayerView.stop()
        videoPlayerView.release()
        shoppingOverlay.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Runs before super.onDetach so requireContext still returns the host context for the
        // system service lookup.
        removeAccessibilityListener()
        super.onDetach()
        onBackPressedCallback.remove()
    }

    override fun onAttach(context: Context) {
        // The host context is cast to FragmentActivity, so attaching to any other context throws
        // ClassCastException. The callback is added disabled and only becomes active through the
        // shopping paths.
        super.onAttach(context)
        (context as FragmentActivity).onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the fragment inert when the DI scope has no parent: no view model, no views set
        // up, no collectors.
        if (initializationSkipped) return

        val parametersHolder = ParametersHolder()
        // The key is combined with scope.scopeId below, so each replay scope gets its own
        // ReplayViewModel instance even though all share this fragment as the store owner.
        val viewModelKey = createKey("", ReplayViewModel::class.java)
        val factory = summonFactory(viewModelKey, parametersHolder) as ViewModelProvider.Factory
        viewModel = ViewModelProvider(this, factory).get(
            viewModelKey.getViewModelKey(scope.scopeId),
            ReplayViewModel::class.java
        )

        // Must run before the collectors start, because handleViewModelAction and the
        // lastFeedItemFlow collector use player, the shopping overlay and
        // previousNextVideoLayoutManager, which are assigned here.
        initViews(binding)
        adjustInsetOnImmersiveMode(binding.announcement)
        // Collected on the view lifecycle scope, so collection stops when the view is destroyed
        // and actions never reach a nulled binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect(::handleViewModelAction)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished check when a newer last-feed-item value arrives.
            playerSharedViewModel.lastFeedItemFlow.collectLatest {
                previousNextVideoLayoutManager.checkArrowsAndPlayerBehavior(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Shared player actions are handled by ReplayPlayerActionCollector bound to this
            // fragment.
            playerSharedViewModel.actionFlow.collect(ReplayPlayerActionCollector<Unit>(this@ReplayFragmentV2))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each change in the pager's visible element updates this page's playback via
            // handleVisibilityChanged.
            playerSharedViewModel.visibleElementId.collect(::handleVisibilityChanged)
        }
        // Sent after the collectors are launched, so actions the view model emits in response have
        // a collector running.
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiLoaded)
        playerSharedViewModel.onUpdateFeedElementState()
        // With TalkBack on, the repeat mode is ONE, so the end of playback is not reported to the
        // shared view model and the pager does not move to the next item.
        videoPlayerView.setOnPlaybackEndedListener {
            if (!context.isTalkbackEnabled()) {
                playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnVideoPlaybackEnded(streamable))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return
        // Forwarded only when initialized; the early return keeps a skipped fragment from touching
        // the unassigned viewModel.
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiStopped)
    }

    override fun onResume() {
        super.onResume()
        if (initializationSkipped) return
        // True only when this streamable's id equals the id the shared view model marks as
        // visible; a null visible id gives false.
        val isCurrentPlayingItem = (streamable.id == playerSharedViewModel.visibleElementId.value)
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiResumed(isCurrentPlayingItem))
    }

    override fun onPause() {
        if (initializationSkipped) {
            super.onPause()
            return
        }
        // Must run before OnUiPaused: the view model may pause the player, and the stored flag
        // needs the playing state from before that pause.
        calculatePlayingState()
        // In picture-in-picture the fragment is paused but still on screen, so the pause event is
        // skipped and playback continues.
        if (!requireActivity().isInPictureInPictureMode) {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnUiPaused)
        }
        super.onPause()
    }

    private fun initViews(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        // Order matters: the layout manager is needed by collectors, the player is created before
        // the widgets that take it, and configureVideoDisplay comes last so its FIT mode overrides
        // the resize mode chosen in initPlayer.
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
        initLinkView()
        initGiveawayView(binding)
        initTriviaGiveawayView(binding)
        initQuestionView(binding)
        initSubtitle()
        initGatewayView()
        configureVideoDisplay(binding)
    }

    private fun setupAccessibilityListener() {
        // The service is cast to AccessibilityManager without a null check; the listener added
        // here is the same instance removed in removeAccessibilityListener.
        requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE).let {
            (it as AccessibilityManager).addTouchExplorationStateChangeListener(accessibilityStateChangeListener)
        }
    }

    private fun removeAccessibilityListener() {
        // The same listener instance must be passed for removal to take effect.
        requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE).let {
            (it as AccessibilityManager).removeTouchExplorationStateChangeListener(accessibilityStateChangeListener)
        }
    }

    /**
     * Reorders the title bar when the injected flag is true. It clears the mute and subtitle
     * toggles' horizontal links and rebuilds a chain of liveBadge, muteToggle, subtitleToggle,
     * close, so the mute toggle sits next to the badge and the subtitle toggle next to close.
     */
    private fun reverseAudioControls(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        val parametersHolder = ParametersHolder()
        val reverseAudioControlsKey =
            createKey("PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER", Boolean::class.javaObjectType)
        // A missing qualifier value is not defaulted; it throws IllegalStateException, so the DI
        // graph must provide this Boolean.
        val reverseAudioControls = scope.provideOrNull(reverseAudioControlsKey, parametersHolder)
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
        // When false, the title bar keeps the constraints from its layout.
        if (reverseAudioControls) {
            binding.titleBar.root.let {
                ConstraintSet().apply {
                    // Starts from the title bar's current constraints so only the connections
                    // changed below differ.
                    clone(it)
                    clear(binding.titleBar.muteToggle.id, ConstraintSet.START)
                    clear(binding.titleBar.muteToggle.id, ConstraintSet.END)
                    clear(binding.titleBar.subtitleToggle.id, ConstraintSet.START)
                    clear(binding.titleBar.subtitleToggle.id, ConstraintSet.END)
                    // Each neighbour pair is linked in both directions (for example subtitleToggle
                    // START to muteToggle END and muteToggle END to subtitleToggle START), which
                    // forms a ConstraintLayout chain.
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
                }.also { constraintSet ->
                    constraintSet.applyTo(it)
                }
            }
        }
    }

    /**
     * In full screen the fit check is applied at once. Otherwise it waits for the view's aspect
     * ratio and applies it only when the ratio is below 1, meaning the view is taller than wide.
     * For example, a 1080x1920 view gives 0.5625, while 1920x1080 gives about 1.78 and leaves the
     * resize mode alone. A null ratio is also ignored.
     */
    private fun configureVideoDisplay(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        if (viewModel.isFullScreen()) applyVideoFitIfNeeded(binding) else {
            getViewAspectRatioWhenReady {
                if (it != null && it < 1F) applyVideoFitIfNeeded(binding)
            }
        }
    }

    private fun applyVideoFitIfNeeded(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        // Vertical streams keep their current resize mode; only non-vertical ones are switched to
        // FIT with the container clipped to its outline.
        if (streamable.isVerticalAspectRatio) return
        binding.videoPlayerView.setResizeMode(ResizeMode.FIT)
        binding.container.clipToOutline = true
    }

    /**
     * Called for the listener added in initPlayer. The current position advances the view model's
     * replay event position, so chat and widgets follow the recording.
     */
    override fun onProgressChanged(progress: Progress) {
        viewModel.onEvent(ReplayViewModel.UiEvent.OnProceedReplayEventPosition(progress.current))
    }

    override fun onSeekToListener(newPosition: Int) {
        // The seek bar reports an Int; it is widened to Long for the player. The view model then
        // resets its replay event position to the same value so timed events are replayed from the
        // new point.
        val newPositionLong = newPosition.toLong()
        binding.videoPlayerView.seekTo(newPositionLong)
        viewModel.onEvent(ReplayViewModel.UiEvent.OnResetToReplayEventPosition(newPositionLong))
    }

    /**
     * Both navigation callbacks pass this item as a playable together with the playId, and the
     * shared view model picks the adjacent item.
     */
    override fun onNextVideoClicked() =
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnNextClicked(streamable.toPlayable(), playId))

    override fun onPreviousVideoClicked() =
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPrevClicked(streamable.toPlayable(), playId))

    /**
     * Applies the view model's commands to the player view and the shopping overlay. Every branch
     * uses binding-backed views, so it is only called from the collector on the view lifecycle
     * scope.
     */
    internal fun handleViewModelAction(action: ReplayViewModel.Action) {
        when (action) {
            is ReplayViewModel.Action.Play -> {
                videoPlayerView.play()
            }

            is ReplayViewModel.Action.PlayWithSkipsTo -> {
                // Seeks before play so playback starts at skipsTo rather than briefly at the old
                // position.
                videoPlayerView.seekToSecond(action.skipsTo)
                videoPlayerView.play()
            }

            is ReplayViewModel.Action.Pause -> {
                videoPlayerView.pause()
            }

            is ReplayViewModel.Action.PrepareShopping -> {
                // Ties the overlay to this fragment's lifecycle and child fragment manager, so its
                // screens go away with this fragment.
                shoppingOverlay.prepare(
                    feedElement = streamable,
                    products = action.products,
                    productKeyMoments = action.productKeyMoments,
                    parentLifecycle = lifecycle,
                    fragmentManager = childFragmentManager
                )
            }

            is ReplayViewModel.Action.UpdateShopping -> {
                shoppingOverlay.updateProducts(action.products)
                // The overlay and the highlighted-products strip get the same product list so they
                // stay in sync.
                binding.highlightProducts.handleProductsUpdate(action.products)
            }

            is ReplayViewModel.Action.RequestHydration -> {
                // Launched on the fragment's lifecycle scope, not the view's, so hydration can
                // finish after the view is gone. runCatching drops any failure from
                // requestHydration or updateProducts, leaving the products as they were.
                lifecycleScope.launch {
                    runCatching {
                        viewModel.updateProducts(
                            shoppingOverlay.requestHydration(action.products)
                        )
                    }
                }
            }

            is ReplayViewModel.Action.OpenProduct -> {
                shoppingOverlay.onProductCardClicked(action.product)
                // Opening a product shows overlay content, so back must be intercepted to close
                // it.
                onBackPressedCallback.isEnabled = true
            }

            is ReplayViewModel.Action.OpenShopping -> shoppingOverlay.openProductList()

            is ReplayViewModel.Action.CloseShopping -> {
                // Back press first moves the overlay out of any inner screen, then hide removes
                // it.
                shoppingOverlay.backButtonPressed()
                shoppingOverlay.hide()
            }

            is ReplayViewModel.Action.Prepare -> {
                // Repeat mode is set before prepare so the new item starts with it. TalkBack
                // forces RepeatMode.ONE, matching the accessibility listener.
                videoPlayerView.setRepeatMode(
                    when {
                        context.isTalkbackEnabled() -> RepeatMode.ONE
                        else -> playerSharedViewModel.repeatMode
                    }
                )
                videoPlayerView.prepare(action.playable, action.playWhenReady, action.skipsTo)
            }

            is ReplayViewModel.Action.SeekTo -> {
                // Seeks without changing play or pause state, unlike PlayWithSkipsTo.
                videoPlayerView.seekToSecond(action.seek)
            }
        }
    }

    internal fun handleVisibilityChanged(visibleElementId: String?) {
        // A null visible id makes this page not visible.
        val isCurrentlyVisible = streamable.id == visibleElementId

        // False when the fragment has no activity or the activity is below RESUMED.
        val isFullActivity = activity?.lifecycle
            ?.currentState
            ?.isAtLeast(Lifecycle.State.RESUMED) ?: false

        // The second argument is true when the activity is resumed or in picture-in-picture, so a
        // PiP window counts as in the foreground. The newest visible playable is passed along as
        // well.
        videoPlayerView.onVisibilityChanged(
            isCurrentlyVisible,
            isFullActivity || requireActivity().isInPictureInPictureMode,
            playerSharedViewModel.newestVisiblePlayable
        )
        // The view model is told about the same visibility, so it can issue play or pause actions.
        viewModel.onEvent(ReplayViewModel.UiEvent.OnUiVisibilityChanged(isCurrentlyVisible))
    }

    /**
     * True only in a compact ValsaRa view with the small-size flag injected as true; the title and
     * more button are then hidden.
     */
    private fun isSmallSizeInCompactValsaRa() = isInCompactValsaRaView() && isSmallSizeInCompact

    private fun initPipAwareContainer() {
        // In a compact ValsaRa view the PiP-aware container is left uninitialized.
        if (isInCompactValsaRaView()) {
            return
        }
        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun initChatComponents(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        binding.messageListView.init()
        binding.pinnedMessage.init()
    }

    private fun initShopping() {
        shoppingOverlay.setParentScopeId(scope.scopeId)
        // Shopping events from the overlay are tagged with this streamable and sent to the view
        // model.
        shoppingOverlay.setOnShoppingEventListener {
            viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingEvent(it, streamable))
        }
        // Dismiss and show notify both view models and switch the back callback. This keeps
        // back-press handling active exactly while the overlay is open.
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

    private fun initShoppingBag(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        binding.btnShoppingBag.let { bag ->
            bag.isVisible = streamable.products.filter { it.hidden != true }.isNotEmpty()

            // setOnSingleClick is used rather than setOnClickListener; the view model decides
            // whether to open the list.
            bag.setOnSingleClick {
                viewModel.onEvent(ReplayViewModel.UiEvent.OnShoppingBagClicked)
            }
        }
    }

    private fun initHighlightedProducts(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        // A card click sends both the UI event that opens the product and an analytics replay
        // event with the product's store id (null when there is no business store) and currency.
        // Impressions go through the same shopping-event path as the overlay. The layout callback
        // asks the strip to relayout.
        binding.highlightProducts.init(
            onProductCardClicked = { highlightProduct ->
                viewModel.onEvent(ReplayViewModel.UiEvent.OnHighlightProductClicked(highlightProduct))
                viewModel.onReplayEvent(
                    ReplayEvent.ClickedHighlightedProduct(
                        storeId = highlightProduct.businessStore?.id,
                        currencyCode = highlightProduct.currency
                    )
                )
            },
            onProductCardImpression = { highlightProduct ->
                viewModel.onEvent(
                    ReplayViewModel.UiEvent.OnShoppingEvent(
                        ShoppingEvent.HighLightProductCardImpression(highlightProduct),
                        streamable
                    )
                )
            },
            callback = { binding.highlightProducts.requestLayout() }
        )
    }

    private fun initSeekbar(
        binding: FwLivestreamPlayerFragmentReplayV2Binding,
        playerProgressObservable: PlayerProgressObservable
    ) {
        // The player is passed as a progress observable, so the seek bar follows playback.
        // Registering this fragment routes drags to onSeekToListener.
        binding.replaySeekBar.init(playerProgressObservable)
        binding.replaySeekBar.setOnSeekBarListener(this)
        // The player view's own progress indicator is hidden, leaving the replay seek bar as the
        // only one.
        binding.videoPlayerView.hideProgress()
    }

    private fun initPlayer(binding: FwLivestreamPlayerFragmentReplayV2Binding): Player {
        // The orchestrator creates a player keyed by this streamable's id for this player view.
        val player = playerOrchestrator.getNewRegularPlayer(streamable.id, binding.videoPlayerView)
        // FIT_MODE scales the video to fit and clips the container to its outline; any other mode
        // uses ZOOM with a full-screen container. configureVideoDisplay may later switch to FIT.
        if (playerMode == PlayerMode.FIT_MODE) {
            binding.videoPlayerView.init(scope.scopeId, player, ResizeMode.FIT)
            binding.container.clipToOutline = true
        } else {
            binding.videoPlayerView.init(scope.scopeId, player, ResizeMode.ZOOM)
            binding.container.makeFullScreen()
        }
        // Makes this fragment receive onProgressChanged for the player's position updates.
        player.addProgressListener(this)
        return player
    }

    private fun initTitleBar(binding: FwLivestreamPlayerFragmentReplayV2Binding, player: Player) {
        // Close, full screen and PiP clicks all go to the shared view model with this item's
        // playable and playId. The player is passed as the state listener for the close view's
        // video source.
        binding.titleBar.close.init(
            onCloseClickListener = {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnCloseClicked(streamable.toPlayable(), playId = playId)
                )
            },
            onFullscreenClickListener = {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnFullScreenClicked(streamable.toPlayable(), playId = playId)
                )
            },
            onPipClickListener = {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnPipClicked(streamable.toPlayable(), playId = playId)
                )
            },
            playbackSource = CloseView.PlaybackSource.Video(stateListener = player)
        )

        binding.titleBar.muteToggle.apply {
            // The mute toggle is set up with the player and audio state whether or not it is
            // shown.
            isVisible = isMuteButtonVisible
            init(player, streamable.toPlayable(), audioStateObservable)
        }

        val subtitleParametersHolder = ParametersHolder()
        val showSubtitleKey = createKey("PLAYER_SHOW_SUBTITLE_QUALIFIER", Boolean::class.javaObjectType)
        // Like the reverse-controls flag, a missing value throws IllegalStateException instead of
        // falling back to a default.
        val showSubtitle = scope.provideOrNull(showSubtitleKey, subtitleParametersHolder)
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
        binding.titleBar.subtitleToggle.apply {
            // The toggle starts checked when a subtitle language is already selected, meaning the
            // language is neither null nor empty.
            init(
                subtitleHelper.getCurrentSubtitleLanguage().isNullOrEmpty().not()
            )
            // Shown only for a Livestream with at least one subtitle track when the injected flag
            // is true; other Streamable types never show it.
            isVisible =
                streamable is Livestream &&
                (streamable as Livestream).subtitles.isEmpty().not() &&
                showSubtitle
        }

        // The click goes to the shared view model; this fragment does not flip the toggle itself.
        binding.titleBar.subtitleToggle.setOnClickListener { _ ->
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnSubtitleClicked(streamable))
        }

        // Runs after the toggles are set up and their visibility is set, because it rebuilds their
        // constraints.
        reverseAudioControls(binding)

        binding.titleBar.title.run {
            // INVISIBLE rather than GONE keeps the title's space in the bar, so the other items do
            // not move.
            visibility = if (isShowCaption && !isSmallSizeInCompactValsaRa()) View.VISIBLE else View.INVISIBLE
            setTitle(streamable.caption)
            // The size is read in pixels from the dimension resource. If the context is already
            // gone, the size is left unchanged.
            this@ReplayFragmentV2.context?.resources?.let {
                setTitleSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    it.getDimension(com.zendevia.uikit.R.dimen.fw__font_size_16)
                )
            }
        }

        binding.titleBar.more.apply {
            // Uses the same compact-size rule as the title.
            isVisible = isShowMoreButton && !isSmallSizeInCompactValsaRa()
            init(streamable.logo)
        }
        binding.titleBar.more.setOnClickListener {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnMoreClicked(streamable))
        }

        // Always shows the replay badge and hides the viewer count.
        binding.titleBar.liveBadge.setBadgeType(LiveBadgeView.BadgeType.Replay)
        binding.titleBar.viewerCount.isVisible = false
    }

    private fun initPollView(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        // isPermanent is true. When the poll expands in its initial state, it leaves the top
        // barrier and spans the parent from top to bottom. In the other state, it rejoins the
        // barrier and sits directly above the bottom container.
        binding.pollView.init(
            isPermanent = true,
            onExpanded = { isInitialState ->
                binding.pipAwareContainer.apply {
                    ConstraintSet().let { constraintSet ->
                        constraintSet.clone(this)

                        if (isInitialState) {
                            // The barrier ids are copied into a set, changed and written back, so
                            // adding an id already present or removing one that is absent leaves
                            // the barrier unchanged.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    remove(binding.pollView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            // TOP and BOTTOM are cleared before reconnecting so no old vertical
                            // link remains.
                            constraintSet.clear(binding.pollView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.pollView.id, ConstraintSet.BOTTOM)
                            constraintSet.connect(
                                binding.pollView.id,
                                ConstraintSet.TOP,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP
                            )
                            constraintSet.connect(
                                binding.pollView.id,
                                ConstraintSet.BOTTOM,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.BOTTOM
                            )
                        } else {
                            // Adding the poll back to the barrier lets views constrained to the
                            // barrier move with the poll's height.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    add(binding.pollView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            constraintSet.clear(binding.pollView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.pollView.id, ConstraintSet.BOTTOM)
                            // Only BOTTOM is connected here, so the poll's height grows upward
                            // from the bottom container.
                            constraintSet.connect(
                                binding.pollView.id,
                                ConstraintSet.BOTTOM,
                                binding.bottomContainer.id,
                                ConstraintSet.TOP
                            )
                        }
                        // Applied to the PIP-aware container, which the poll is a child of.
                        constraintSet.applyTo(this)
                    }
                }
            },
            onVisibilityChanged = PollMiniVisibilityListener(binding),
            onPollAnswered = { interactionId, selectedOption ->
                viewModel.onPollInteractionAnswered(interactionId, selectedOption)
            }
        )
        // Only one component on the play should be expanded at a time
        binding.pollMiniView.setOnClickListener {
            // Each visible widget is collapsed before the poll expands. Collapse is only requested
            // for visible views.
            if (binding.questionView.isVisible) {
                binding.questionView.requestCollapse()
            }
            if (binding.giveawayView.isVisible) {
                binding.giveawayView.requestCollapse()
            }
            if (binding.triviaGiveawayView.isVisible) {
                binding.triviaGiveawayView.requestCollapse()
            }
            binding.pollView.requestExpand()
        }
    }

    private fun initLinkView() {
        binding.linkHeaderView.init { interactionId, prompt ->
            viewModel.onLinkInteractionClick(
                LinkEventTrackingPayload(interactionId, prompt)
            )
        }
    }

    /**
     * Uses the same barrier and constraint switch as the poll, but on launch: initial state spans
     * the parent, otherwise the giveaway rejoins the top barrier and sits above the bottom
     * container.
     */
    private fun initGiveawayView(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        binding.giveawayView.init(
            onVisibilityChanged = GiveawayVisibilityListener(binding),
            onGiveawayMiniVisible = GiveawayNoOpListener,
            onGiveawayTermsAndConditionsOpen = GiveawayTextListener,
            onLaunched = { isInitialState ->
                binding.pipAwareContainer.apply {
                    ConstraintSet().let { constraintSet ->
                        constraintSet.clone(this)

                        if (isInitialState) {
                            // The giveaway is taken out of the barrier so its full-height position
                            // does not push barrier-dependent views.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    remove(binding.giveawayView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            constraintSet.clear(binding.giveawayView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.giveawayView.id, ConstraintSet.BOTTOM)
                            constraintSet.connect(
                                binding.giveawayView.id,
                                ConstraintSet.TOP,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP
                            )
                            constraintSet.connect(
                                binding.giveawayView.id,
                                ConstraintSet.BOTTOM,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.BOTTOM
                            )
                        } else {
                            // Re-adding the giveaway to the barrier restores its effect on views
                            // below the barrier.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    add(binding.giveawayView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            // Only BOTTOM is reconnected, so the giveaway hangs upward from the
                            // bottom container.
                            constraintSet.clear(binding.giveawayView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.giveawayView.id, ConstraintSet.BOTTOM)
                            constraintSet.connect(
                                binding.giveawayView.id,
                                ConstraintSet.BOTTOM,
                                binding.bottomContainer.id,
                                ConstraintSet.TOP
                            )
                        }
                        // The constraint changes only take effect once applied to the container.
                        constraintSet.applyTo(this)
                    }
                }
            }
        )
    }

    /**
     * Same launch-driven layout switch as the giveaway, applied to the trivia giveaway view. It
     * has its own mini-visibility listener instead of a no-op.
     */
    private fun initTriviaGiveawayView(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        binding.triviaGiveawayView.init(
            onVisibilityChanged = TriviaGiveawayVisibilityListener(binding),
            onGiveawayTermsAndConditionsOpen = TriviaTextListener,
            onGiveawayMiniVisible = TriviaMiniVisibilityListener(binding),
            onLaunched = { isInitialState ->
                binding.pipAwareContainer.apply {
                    ConstraintSet().let { constraintSet ->
                        constraintSet.clone(this)

                        if (isInitialState) {
                            // The initial state removes the trivia view from the barrier before it
                            // spans the parent.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    remove(binding.triviaGiveawayView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            constraintSet.clear(binding.triviaGiveawayView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.triviaGiveawayView.id, ConstraintSet.BOTTOM)
                            constraintSet.connect(
                                binding.triviaGiveawayView.id,
                                ConstraintSet.TOP,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP
                            )
                            constraintSet.connect(
                                binding.triviaGiveawayView.id,
                                ConstraintSet.BOTTOM,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.BOTTOM
                            )
                        } else {
                            // The other state adds the trivia view back to the barrier and anchors
                            // it above the bottom container.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    add(binding.triviaGiveawayView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            constraintSet.clear(binding.triviaGiveawayView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.triviaGiveawayView.id, ConstraintSet.BOTTOM)
                            constraintSet.connect(
                                binding.triviaGiveawayView.id,
                                ConstraintSet.BOTTOM,
                                binding.bottomContainer.id,
                                ConstraintSet.TOP
                            )
                        }
                        // Applied to the PIP-aware container like the other widget layouts.
                        constraintSet.applyTo(this)
                    }
                }
            }
        )
        // Only one component on the play should be expanded at a time
        binding.triviaGiveawayMiniView.setOnClickListener {
            // The question, poll and giveaway are collapsed before the trivia view expands. For
            // the poll, the check is on the mini poll's visibility.
            if (binding.questionView.isVisible) {
                binding.questionView.requestCollapse()
            }
            if (binding.pollMiniView.isVisible) {
                binding.pollView.requestCollapse()
            }
            if (binding.giveawayView.isVisible) {
                binding.giveawayView.requestCollapse()
            }
            binding.triviaGiveawayView.requestExpand()
        }
    }

    private fun initQuestionView(binding: FwLivestreamPlayerFragmentReplayV2Binding) {
        // Answers go to the view model. Expansion uses the same barrier and constraint switch as
        // the poll: the initial state spans the parent, otherwise the question rejoins the barrier
        // and sits above the bottom container.
        binding.questionView.init(
            onVisibilityChanged = QuestionMiniVisibilityListener(binding),
            onQuestionAnswered = {
                viewModel.onQuestionInteractionAnswered(it)
            },
            onExpanded = { isInitialState ->
                binding.pipAwareContainer.apply {
                    ConstraintSet().let { constraintSet ->
                        constraintSet.clone(this)

                        if (isInitialState) {
                            // Removes the question view from the top barrier while it fills the
                            // container.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    remove(binding.questionView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            constraintSet.clear(binding.questionView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.questionView.id, ConstraintSet.BOTTOM)
                            constraintSet.connect(
                                binding.questionView.id,
                                ConstraintSet.TOP,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP
                            )
                            constraintSet.connect(
                                binding.questionView.id,
                                ConstraintSet.BOTTOM,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.BOTTOM
                            )
                        } else {
                            // Adds the question view back to the barrier when it returns to its
                            // docked position.
                            constraintSet.getReferencedIds(binding.topBarrier.id)
                                .toMutableSet().apply {
                                    add(binding.questionView.id)
                                }.also {
                                    constraintSet.setReferencedIds(
                                        binding.topBarrier.id,
                                        *it.toIntArray()
                                    )
                                }

                            constraintSet.clear(binding.questionView.id, ConstraintSet.TOP)
                            constraintSet.clear(binding.questionView.id, ConstraintSet.BOTTOM)
                            constraintSet.connect(
                                binding.questionView.id,
                                ConstraintSet.BOTTOM,
                                binding.bottomContainer.id,
                                ConstraintSet.TOP
                            )
                        }
                        // Applies the updated constraints to the PIP-aware container.
                        constraintSet.applyTo(this)
                    }
                }
            }
        )
        // Only one component on the play should be expanded at a time
        binding.questionMiniView.setOnClickListener {
            // The poll, giveaway and trivia giveaway are collapsed if visible before the question
            // expands.
            if (binding.pollView.isVisible) {
                binding.pollView.requestCollapse()
            }
            if (binding.giveawayView.isVisible) {
                binding.giveawayView.requestCollapse()
            }
            if (binding.triviaGiveawayView.isVisible) {
                binding.triviaGiveawayView.requestCollapse()
            }
            binding.questionView.requestExpand()
        }
    }

    private fun initAnnouncement(binding: FwLivestreamPlayerFragmentReplayV2Binding, player: Player) {
        // The announcement widget takes the player for playback position and state.
        binding.announcement.init(player)
    }

    private fun initSubtitle() {
        // The subtitle view is attached to the player view to render its captions.
        binding.subtitleView.init(videoPlayerView)
    }

    private fun initPlayPauseButton(binding: FwLivestreamPlayerFragmentReplayV2Binding, player: Player) {
        // The last argument is passed as null; the play button gets the player, the playable, the
        // caption text and the ValsaRa commander.
        binding.btnPlayPause.init(player, streamable.toPlayable(), streamable.caption, valsaRaCommander, null)
    }

    private fun initGatewayView() {
        // The access-code gateway is set up only for a Livestream that requires an access code;
        // all other items skip it.
        if (streamable is Livestream && (streamable as Livestream).requiresAccessCode) {
            binding.gatewayView.init()
        }
    }

    /**
     * Reads the lazy scope, so it can only be evaluated after onCreate assigns streamableId. Every
     * lifecycle hook checks it before touching viewModel.
     */
    private val initializationSkipped: Boolean get() = scope.parentScope == null

    private fun initPreviousNextVideoLayoutManager() {
        // Repeat mode and TalkBack state are passed as lambdas, so the manager reads the current
        // values each time rather than values captured at creation.
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            streamable.id,
            videoPlayerView,
            { playerSharedViewModel.repeatMode },
            { requireContext().isTalkbackEnabled() },
            binding.previousNextVideoLayout,
            this
        )
    }

    companion object {
        private const val STREAMABLE_ID_ARG = "STREAMABLE_ID_ARG"
        /**
         * Builds the fragment with its arguments only. The parent scope id, streamable id and
         * video id are read later through the arguments, and onCreate requires the streamable id.
         */
        fun newInstance(
            parentScopeId: String,
            streamableId: String,
            videoId: String
        ) = ReplayFragmentV2().apply {
            arguments = Bundle().apply {
                putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putString(STREAMABLE_ID_ARG, streamableId)
                putString("VIDEO_ID_ARG", videoId)
            }
        }
    }

    private class HighlightedProductsListener(
        private val binding: FwLivestreamPlayerFragmentReplayV2Binding,
    ) : (List<String>) -> Unit {

        override fun invoke(it: List<String>) {
            // Forwards the given list of product identifiers to the shopping overlay to highlight
            // them.
            binding.shoppingOverlay.highlightProduct(it)
        }
    }
}
