/*
 * Drives one livestream page of the player: it builds the screen for a stream that has not
 * started, is live, or has ended, and it starts and stops the native livestream player. Everything
 * comes from a DI scope built from the fragment arguments. In onViewCreated the screen collects
 * LiveViewModel's uiState, which renderUiState turns into widget visibility, and its uiAction,
 * which handleUiAction turns into player and shopping commands. The player is fetched through
 * PlayerOrchestrator, initialized with a FIT or configured PlayerMode, joined to its channel, and
 * torn down on StopLivestreamPlayer or when the view is destroyed. When the scope has no parent,
 * the lifecycle hooks skip all setup.
 */
package com.zendevia.player.pager.livestreamplayer.live

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.openUrl
import com.zendevia.common.player.PlayerVersion
import com.zendevia.common.toggleKeepScreenOn
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.lazyInject
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.scope.DiScope
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.livestream.LivestreamError
import com.zendevia.livestream.LivestreamInitializationResult
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.livestream.LivestreamLeaveChannelResult
import com.zendevia.livestream.LivestreamMultihostController
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamPlayerFactoryResult
import com.zendevia.livestream.LivestreamStateObservable
import com.zendevia.logger.LogTarget
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.getVideoId
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.widget.BaseOrientSensitiveFragment
import com.zendevia.player.common.widget.caption.SubtitleToggleView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiAction
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiState
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveViewModel
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamPlayerView
import com.zendevia.player.pager.livestreamplayer.internal.live.livestreamLiveScope
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessageViewV2
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartViewV2
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventTrackingPayload
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.uikit.R
import com.zendevia.uikit.toPlayable
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fragment representing UI for not started, live or aborted live stream.
 */
internal class LiveFragmentV2 : BaseOrientSensitiveFragment(),
    PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Created on first read, and it needs streamableId and isRestreamEvent already set, which is
     * why onCreate assigns them before anything touches the scope. A null restream flag is passed
     * as false.
     */
    override val scope: DiScope by lazy {
        livestreamLiveScope(
            getVideoId(),
            streamableId,
            isRestreamEvent ?: false,
            PlayerVersion.V2
        )
    }

    /**
     * Injected by name from the scope and used only to initialise the PiP-aware container.
     */
    private val embedInstanceId: String by lazyInject("embedInstanceId")

    private val streamable: Streamable by lazyInject()

    /**
     * The screen's ViewModel; its uiState and uiAction flows are the main input to this fragment,
     * and its callbacks receive every user interaction.
     */
    internal val viewModel: LiveViewModel by lazyViewModel()

    private val playerSharedViewModel by lazyInject<PlayerSharedViewModel>()

    private val playerOrchestrator: PlayerOrchestrator by lazyInject()

    /**
     * These four injected flags are read once while the title bar and subtitle toggle are set up;
     * they don't change the layout later.
     */
    private val isMuteButtonVisible: Boolean by lazyInject(qualifier = "MUTE_BUTTON_VISIBILITY_QUALIFIER")
    private val isShowCaption by lazyInject<Boolean>(qualifier = "PLAYER_SHOW_CAPTION")
    private val showSubtitle: Boolean by lazyInject(qualifier = "PLAYER_SHOW_SUBTITLE_QUALIFIER")
    private val isShowMoreButton: Boolean by lazyInject(qualifier = "PLAYER_SHOW_MORE_BUTTON")

    private val playerMode: PlayerMode by lazyInject()

    private val eventTracker: EventTracker by lazyInject()

    private val logger: LivestreamLogger by lazyInject()

    private val errorReporter: FwErrorReporter by lazyInject()

    private val subtitleHelper: SubtitleHelper by lazyInject()

    /**
     * Sent with the impression and creative-view tracking events in handleVisibilityChanged.
     */
    private val playId: String by lazyInject(qualifier = "playId")

    /**
     * Set in onCreate from STREAMABLE_ID_ARG; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var streamableId: String
    private var isRestreamEvent: Boolean? = null

    /**
     * Non-null only between onCreateView and onDestroyView; the coroutine in startLivestreamPlayer
     * checks it for null after suspending.
     */
    private var _binding: FwLivestreamPlayerFragmentLiveV2Binding? = null
    /**
     * Throws NullPointerException if read outside the view's lifetime, so callbacks that may run
     * late must check _binding first.
     */
    internal val binding
        get() = _binding!!

    /**
     * Set by getLivestreamPlayer and cleared by stopLivestreamPlayer and onDestroyView; while it
     * is non-null, getLivestreamPlayer won't fetch another player.
     */
    private var livestreamPlayer: LivestreamPlayer? = null
    private var keyboardUtils: KeyboardUtils? = null
    /**
     * The running start attempt, kept so a new StartLivestreamPlayer action cancels the previous
     * one before launching again.
     */
    private var getPlayerJob: Job? = null
    /**
     * Collects transcription for the current player; it is cancelled when the player stops, and it
     * runs in the view lifecycle scope, so it also ends with the view.
     */
    private var transcriptionJob: Job? = null
    internal var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager? = null

    private val livestreamPlayerView: LivestreamPlayerView
        get() = binding.livestreamPlayerView
    private val shoppingOverlay: ShoppingOverlay
        get() = binding.shoppingOverlay
    private val subtitleToggle: SubtitleToggleView
        get() = binding.titleBar.subtitleToggle

    /**
     * Disabled until the shopping overlay is shown or a product card is opened; while enabled,
     * back presses go to the overlay instead of the activity.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            shoppingOverlay.backButtonPressed()
        }
    }

    private val audioStateObservable: AudioStateObservable by lazyInject()

    /**
     * True only when both the compact check and the injected small-size flag hold; it picks the
     * small icon sizes, paddings and hidden title elements.
     */
    private val isSmallSizeInCompactValsaRa: Boolean
        get() = isInCompactValsaRaView() && isSmallSizeInCompact

    private val isSmallSizeInCompact: Boolean by lazyInject("STORY_BLOCK_IS_SMALL_SIZE_IN_COMPACT_QUALIFIER")

    /**
     * The listener can fire while no view exists; then viewLifecycleOwnerLiveData holds null and
     * the event is dropped, otherwise talkback mode is applied inside the view's scope.
     */
    private val accessibilityStateChangeListener = AccessibilityManager.TouchExplorationStateChangeListener {
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            applyTalkbackMode(it)
        }
    }

    // True when the DI scope could not be linked to a parent scope
    private val initializationSkipped get() = scope.parentScope == null

    /**
     * Registers the back callback with the host activity's dispatcher; the cast assumes the host
     * is a FragmentActivity and throws ClassCastException otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as FragmentActivity).onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    /**
     * Reads the arguments before super.onCreate because the lazy scope, first read by
     * initializationSkipped, is built from them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing arguments Bundle or a missing id string stops creation with
        // IllegalArgumentException.
        streamableId = arguments?.getString(STREAMABLE_ID_ARG)
            ?: throw IllegalArgumentException("Cannot proceed without FeedElement id!")
        // getBoolean returns false for an absent key, so this throw only fires when the fragment
        // has no arguments at all.
        isRestreamEvent = arguments?.getBoolean(IS_RESTREAM_ARG)
            ?: throw IllegalArgumentException("Cannot proceed without isRestreamEvent! arg")
        super.onCreate(savedInstanceState)
        if (initializationSkipped) return

        // Registered only when setup isn't skipped, but onDetach removes it in every case.
        setupAccessibilityListener()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Every step below relies on the scope being linked, so the whole view setup is skipped
        // when it isn't.
        super.onViewCreated(view, savedInstanceState)
        // Skip the setup when the scope has no parent
        if (initializationSkipped) return

        // KeyboardUtils is resolved directly from the scope; if the scope can't provide it, view
        // creation throws IllegalStateException.
        val keyboardUtilsKey: Key = createKey("", KeyboardUtils::class.java)
        val keyboardUtilsValue: Any? = scope.provideOrNull(keyboardUtilsKey, ParametersHolder())
        keyboardUtils = (keyboardUtilsValue
            ?: throw IllegalStateException("No value found for type ${KeyboardUtils::class.java}")) as KeyboardUtils

        // Runs before the collectors start, so every widget is initialised before the first
        // uiState render touches it.
        initViews(binding)

        // Called once per view creation, before lastFeedItemFlow is collected.
        playerSharedViewModel.onUpdateFeedElementState()

        // Each collector runs in the view lifecycle scope, so all of them stop in onDestroyView
        // before the binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState -> renderUiState(binding, uiState) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect { uiAction -> handleUiAction(uiAction) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the check for the previous item when a newer last feed item
            // arrives.
            playerSharedViewModel.lastFeedItemFlow.collectLatest { lastFeedItem ->
                checkFeedElementState(lastFeedItem)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each visible element id is handed to a collector object holding this fragment;
            // handleVisibilityChanged is the entry point it can call here.
            playerSharedViewModel.visibleElementId.collect(VisibilityChangeCollector(this@LiveFragmentV2))
        }
        // Streamer updates only reach a player that is a LivestreamMultihostController; for other
        // players, and while there is no player, they are ignored.
        viewModel.activeStreamers.onEach {
            (livestreamPlayer as? LivestreamMultihostController)?.updateActiveStreamers(it)
        }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        with(binding) {
            adjustInsetOnImmersiveMode(head = announcement)
        }

        // Called last, after all UI and flow wiring, so actions triggered by the ViewModel find
        // collectors and views ready.
        viewModel.onViewCreated()
    }

    /**
     * Runs before onViewCreated; the binding it creates lives until onDestroyView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent container, so the root gets no layout params from the container
        // here.
        _binding = FwLivestreamPlayerFragmentLiveV2Binding.inflate(
            LayoutInflater.from(
                context
            )
        )
        return binding.root
    }

    /**
     * The small live badge is shown only while the activity is in picture-in-picture mode.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        binding.liveBadgePip.isVisible = isInPictureInPictureMode

        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    /**
     * Releases the player, transcription view, keyboard helper and overlay while the binding is
     * still set, then clears it; reversing this order would hit the null binding.
     */
    override fun onDestroyView() {
        livestreamPlayer?.destroy()
        livestreamPlayer = null
        binding.liveTranscriptionView.destroy()
        keyboardUtils?.destroy()
        shoppingOverlay.destroy()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Compact views stop playback as early as onPause, others wait for onStop, so onStopped runs
     * at exactly one of the two points per pause-stop cycle.
     */
    override fun onPause() {
        super.onPause()
        if (initializationSkipped) return

        if (isInCompactValsaRaView()) {
            viewModel.onStopped()
        }
    }

    override fun onStop() {
        super.onStop()
        if (initializationSkipped) return

        if (!isInCompactValsaRaView()) {
            viewModel.onStopped()
        }
    }

    /**
     * Like the other hooks, it does nothing when the scope has no parent.
     */
    override fun onStart() {
        super.onStart()
        if (initializationSkipped) return

        viewModel.onStart()
    }

    /**
     * Undoes onCreate and onAttach registrations; the listener is removed before super.onDetach,
     * while requireContext still returns the context.
     */
    override fun onDetach() {
        removeAccessibilityListener()
        super.onDetach()
        onBackPressedCallback.remove()
    }

    /**
     * The order matters in a few places: the title bar runs before the player exists, so its
     * subtitle toggle starts hidden, and initGatewayView may call initEnterLivestreamView again
     * later with the view unlocked.
     */
    private fun initViews(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        initPreviousNextVideoLayoutManager()
        initPipAwareContainer()
        initTitleBar(binding)
        initAnnouncement(binding)
        initChatComponents(binding)
        initShopping()
        initHeart(binding)
        initHighlightedProducts(binding)
        initChatMessageView()
        initPollView(binding)
        initQuestionView(binding)
        initLinkView(binding)
        initGiveawayView(binding)
        initTriviaGiveawayView(binding)
        initGatewayView(binding)
        initPausedView(binding)
        initEnterLivestreamView(binding)
        binding.shoppingBag.setOnSingleClick { viewModel.onShoppingBagClicked() }
        binding.liveBadgePip.setBadgeType(LiveBadgeView.BadgeType.Live)
        enableClosingKeyboardWhenTapOutsideInput()
    }

    /**
     * Not set up in compact view; there the catcher never gets a touch listener or keyboard
     * observer.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun enableClosingKeyboardWhenTapOutsideInput() {
        // Controlling the edit text focus with a full screen transparent view (keyboard_touch_catcher) in the live when expanding the bottom button group
        if (isInCompactValsaRaView()) return
        // On the first touch outside the input, focus leaves the chat input, the message list
        // collapses and the catcher hides itself; returning false lets the touch pass on to the
        // views below.
        binding.keyboardTouchCatcher.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                binding.chatInput.clearInputFocus()
                binding.messageListView.collapseView()
                binding.keyboardTouchCatcher.isVisible = false
            }
            false
        }
        // Only keyboard-open events show the catcher; closing the keyboard leaves it as the touch
        // handler left it.
        keyboardUtils?.observerKeyboardStateChanges(requireActivity()) {
            if (it) binding.keyboardTouchCatcher.isVisible = true
        }
    }

    /**
     * The manager reads repeat mode and talkback state through lambdas, so it sees their values at
     * each use, not at creation.
     */
    private fun initPreviousNextVideoLayoutManager() {
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            feedElementId = streamable.id,
            videoPlayerView = null,
            repeatMode = { playerSharedViewModel.repeatMode },
            isTalkbackEnabled = { requireContext().isTalkbackEnabled() },
            previousNextVideoLayoutBinding = binding.previousNextVideoLayout,
            onPreviousNextVideoClickListener = this
        )
    }

    /**
     * Compact view skips this, so the container is never initialised there.
     */
    private fun initPipAwareContainer() {
        if (isInCompactValsaRaView()) return
        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun initTitleBar(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        with(binding.titleBar) {
            muteToggle.isVisible = isMuteButtonVisible
            // Invisible rather than gone, so the title keeps its space in the bar even when
            // hidden.
            title.isInvisible = !isShowCaption || isSmallSizeInCompactValsaRa
            title.setTitle(streamable.caption)
            more.isGone = !isShowMoreButton || isSmallSizeInCompactValsaRa
            more.init(streamable.logo, showLogoWithBadge = false)
            more.setOnClickListener { viewModel.onMoreClicked() }
            liveBadge.setBadgeType(LiveBadgeView.BadgeType.Live)
            viewerCount.init()
            // The toggle starts from the stored live caption state; the click only reports the
            // event, and the open or closed display changes later through SubtitleOpen and
            // SubtitleClose actions.
            subtitleToggle.init(subtitleHelper.getLiveCaptionState())
            updateSubtitleViewVisibility()
            subtitleToggle.setOnClickListener {
                playerSharedViewModel.onEvent(
                    PlayerSharedViewModel.UiEvent.OnCaptionClicked(
                        streamable = streamable
                    )
                )
            }
            // Must run after the toggles exist; it rebuilds the title bar constraints from the
            // current layout.
            reverseAudioControls(binding)
            // Example: a small compact view gets the xxsmall spacing on all four sides, every
            // other case gets the small spacing.
            titleBarContainer.setPadding(
                resources.getDimensionPixelOffset(
                    if (isSmallSizeInCompactValsaRa) {
                        R.dimen.fw__space_xxsmall
                    } else {
                        R.dimen.fw__space_small
                    }
                )
            )
            muteToggle.updateSize()
            close.updateSize()
        }
    }

    /**
     * Called only once a player exists, because the close view needs the player's state observable
     * as its playback source.
     */
    private fun initCloseView(livestreamStateObservable: LivestreamStateObservable) {
        val closeViewPlaybackSource = CloseView.PlaybackSource.Livestream(livestreamStateObservable)
        binding.titleBar.close.init(
            onCloseClickListener = { viewModel.onCloseClicked() },
            onFullscreenClickListener = { viewModel.onFullScreenClicked() },
            onPipClickListener = { viewModel.onPipClicked() },
            playbackSource = closeViewPlaybackSource
        )
    }

    /**
     * Small compact views get the small icon size with xxsmall padding; everything else gets the
     * large size with xsmall padding. If the layout params aren't ConstraintLayout params, only
     * the padding changes.
     */
    private fun CloseView.updateSize() {
        val params = layoutParams as? ConstraintLayout.LayoutParams
        val iconSize = if (isSmallSizeInCompactValsaRa) {
            val size = resources.getDimensionPixelSize(R.dimen.fw__title_bar_icon_small_size)
            params?.apply {
                width = size
                height = size
                layoutParams = this
            }
            resources.getDimensionPixelOffset(R.dimen.fw__space_xxsmall)
        } else {
            val size = resources.getDimensionPixelSize(R.dimen.fw__title_bar_large_icon_size)
            params?.apply {
                width = size
                height = size
                layoutParams = this
            }
            resources.getDimensionPixelOffset(R.dimen.fw__space_xsmall)
        }
        setPadding(iconSize)
    }

    /**
     * Same sizing rule as for the close button, applied to the mute toggle.
     */
    private fun MuteToggleView.updateSize() {
        val params = layoutParams as? ConstraintLayout.LayoutParams
        val iconSize = if (isSmallSizeInCompactValsaRa) {
            val size = resources.getDimensionPixelSize(R.dimen.fw__title_bar_icon_small_size)
            params?.apply {
                width = size
                height = size
                layoutParams = this
            }
            resources.getDimensionPixelOffset(R.dimen.fw__space_xxsmall)
        } else {
            val size = resources.getDimensionPixelSize(R.dimen.fw__title_bar_large_icon_size)
            params?.apply {
                width = size
                height = size
                layoutParams = this
            }
            resources.getDimensionPixelOffset(R.dimen.fw__space_xsmall)
        }
        setPadding(iconSize)
    }

    private fun initPausedView(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        binding.pausedView.init()
    }

    /**
     * For a Livestream that requires an access code, the enter button isn't set up until
     * isUnlocked is passed as true.
     */
    private fun initEnterLivestreamView(
        binding: FwLivestreamPlayerFragmentLiveV2Binding,
        isUnlocked: Boolean = false
    ) {
        if (streamable is Livestream && (streamable as Livestream).requiresAccessCode && !isUnlocked) return
        binding.btnEnterLivestream.init(isSmallValsaraInCompact = isSmallSizeInCompactValsaRa) {
            viewModel.onEnterLivestreamClicked()
        }
        // Small compact views let the button wrap its content with no side margins; otherwise it
        // stretches between constraints with margins equal to the next/previous icon size, so it
        // stays clear of those buttons.
        val params = if (isSmallSizeInCompactValsaRa) {
            (binding.btnEnterLivestream.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                marginStart = 0
                marginEnd = 0
                width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            } ?: return
        } else {
            (binding.btnEnterLivestream.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                resources.getDimensionPixelOffset(
                    com.zendevia.player.common.R.dimen.fw_player_common__icon_next_prev_video_size
                ).let {
                    marginStart = it
                    marginEnd = it
                }
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            } ?: return
        }
        binding.btnEnterLivestream.layoutParams = params
    }

    /**
     * Only a Livestream that requires an access code sets up the gateway view.
     */
    private fun initGatewayView(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        val livestream = streamable as? Livestream ?: return
        if (!livestream.requiresAccessCode) return
        // A callback without cancel starts entry through the ViewModel; with cancel, the enter
        // button is initialised as unlocked.
        binding.gatewayView.init { isCancelAccessCodeClicked ->
            if (!isCancelAccessCodeClicked) {
                viewModel.onEnterLivestreamClicked()
            } else {
                initEnterLivestreamView(binding, isUnlocked = true)
            }
        }
    }

    private fun initAnnouncement(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        binding.announcement.init()
    }

    /**
     * The two numbers are passed to HeartViewV2.Params as given; each heart sent is reported to
     * the ViewModel.
     */
    private fun initHeart(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        if (isInCompactValsaRaView()) return
        binding.heart.init(HeartViewV2.Params(200, 500)) {
            viewModel.onHeartSent()
        }
    }

    /**
     * The poll, question, giveaway and trivia giveaway views share one layout scheme: collapsed,
     * each view is one of the top barrier's references and sits on a bottom anchor; expanded
     * (scrollUp), it leaves the barrier and is pinned to the parent's top and bottom.
     */
    private fun initPollView(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        if (isInCompactValsaRaView()) return
        with(binding.pollView) {
            init(
                isPermanent = false,
                onExpanded = { scrollUp ->
                    binding.pipAwareContainer.apply {
                        // The set is cloned from the live container, so other views' current
                        // constraints are kept; only the poll view's constraints and the barrier
                        // references change.
                        val constrainSet = ConstraintSet().apply {
                            clone(binding.pipAwareContainer)
                            if (scrollUp) {
                                // A set removes duplicates, so adding or removing the poll id more
                                // than once leaves the barrier with one entry or none.
                                val currentIds = getReferencedIds(binding.topBarrier.id)
                                val newIds =
                                    currentIds.toMutableSet()
                                        .apply {
                                            remove(
                                                binding.pollView.id
                                            )
                                        }
                                setReferencedIds(
                                    binding.topBarrier.id,
                                    *newIds.toIntArray()
                                )

                                clear(binding.pollView.id, ConstraintSet.TOP)
                                clear(binding.pollView.id, ConstraintSet.BOTTOM)
                                connect(
                                    binding.pollView.id,
                                    ConstraintSet.TOP,
                                    ConstraintSet.PARENT_ID,
                                    ConstraintSet.TOP
                                )
                                connect(
                                    binding.pollView.id,
                                    ConstraintSet.BOTTOM,
                                    ConstraintSet.PARENT_ID,
                                    ConstraintSet.BOTTOM
                                )
                            } else {
                                val currentIds = getReferencedIds(binding.topBarrier.id)
                                val newIds =
                                    currentIds.toMutableSet()
                                        .apply { add(binding.pollView.id) }
                                setReferencedIds(
                                    binding.topBarrier.id,
                                    *newIds.toIntArray()
                                )

                                clear(binding.pollView.id, ConstraintSet.TOP)
                                clear(binding.pollView.id, ConstraintSet.BOTTOM)
                                connect(
                                    binding.pollView.id,
                                    ConstraintSet.BOTTOM,
                                    binding.bottomContainer.id,
                                    ConstraintSet.TOP
                                )
                            }
                        }
                        // applyTo replaces the container's constraints with this set, which makes
                        // the barrier and anchor changes take effect together.
                        constrainSet.applyTo(binding.pipAwareContainer)
                    }
                },
                onVisibilityChanged = PollMiniViewVisibilityListener(binding, this@LiveFragmentV2),
                onPollAnswered = { interactionId, selectedOption ->
                    viewModel.onPollInteractionAnswered(interactionId = interactionId, selectedOption = selectedOption)
                }
            )
            // Collapsing the visible question and giveaway views before expanding the poll keeps
            // one of them expanded at a time.
            binding.pollMiniView.setOnClickListener {
                if (binding.questionView.isVisible) {
                    binding.questionView.requestCollapse()
                }
                if (binding.giveawayView.isVisible) {
                    binding.giveawayView.requestCollapse()
                }
                binding.pollView.requestExpand()
            }
        }
    }

    private fun initQuestionView(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        if (isInCompactValsaRaView()) return

        with(binding.questionView) {
            init(
                onExpanded = { scrollUp ->
                    binding.pipAwareContainer.apply {
                        // Same barrier scheme as the poll view, applied to the question view;
                        // collapsed, it is anchored above the bottom container.
                        val constrainSet = ConstraintSet().apply {
                            clone(binding.pipAwareContainer)
                            val currentIds = getReferencedIds(binding.topBarrier.id)
                            if (scrollUp) {
                                val newIds =
                                    currentIds.toMutableSet()
                                        .apply { remove(binding.questionView.id) }
                                setReferencedIds(
                                    binding.topBarrier.id,
                                    *newIds.toIntArray()
                                )

                                clear(binding.questionView.id, ConstraintSet.TOP)
                                clear(binding.questionView.id, ConstraintSet.BOTTOM)
                                connect(
                                    binding.questionView.id,
                                    ConstraintSet.TOP,
                                    ConstraintSet.PARENT_ID,
                                    ConstraintSet.TOP
                                )
                                connect(
                                    binding.questionView.id,
                                    ConstraintSet.BOTTOM,
                                    ConstraintSet.PARENT_ID,
                                    ConstraintSet.BOTTOM
                                )
                            } else {
                                val newIds =
                                    currentIds.toMutableSet()
                                        .apply { add(binding.questionView.id) }
                                setReferencedIds(
                                    binding.topBarrier.id,
                                    *newIds.toIntArray()
                                )

                                clear(binding.questionView.id, ConstraintSet.TOP)
                                clear(binding.questionView.id, ConstraintSet.BOTTOM)
                                connect(
                                    binding.questionView.id,
                                    ConstraintSet.BOTTOM,
                                    binding.bottomContainer.id,
                                    ConstraintSet.TOP
                                )
                            }
                        }
                        constrainSet.applyTo(binding.pipAwareContainer)
                        // Only when the question expands does it collapse a visible poll or
                        // giveaway.
                        binding.apply {
                            if (scrollUp) {
                                if (pollView.isVisible) {
                                    pollView.requestCollapse()
                                }
                                if (binding.giveawayView.isVisible) {
                                    binding.giveawayView.requestCollapse()
                                }
                            }
                        }
                    }
                },
                onVisibilityChanged = QuestionMiniViewVisibilityListener(binding, this@LiveFragmentV2),
                onQuestionAnswered = {
                    viewModel.onQuestionInteractionAnswered(it)
                }
            )
            // Collapses a visible poll or giveaway, then expands the question.
            binding.questionMiniView.setOnClickListener {
                if (binding.pollView.isVisible) {
                    binding.pollView.requestCollapse()
                }
                if (binding.giveawayView.isVisible) {
                    binding.giveawayView.requestCollapse()
                }
                binding.questionView.requestExpand()
            }
        }
    }

    private fun initGiveawayView(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        if (isInCompactValsaRaView()) return

        // Same barrier scheme as the poll view, but collapsed, the giveaway is anchored above the
        // highlighted products instead of the bottom container.
        binding.giveawayView.apply {
            init(onLaunched = { scrollUp ->
                binding.pipAwareContainer.apply {
                    val constraintSet = ConstraintSet().apply {
                        clone(binding.pipAwareContainer)
                        val currentIds = getReferencedIds(binding.topBarrier.id)
                        if (scrollUp) {
                            val newIds =
                                currentIds.toMutableSet().apply { remove(binding.giveawayView.id) }
                            setReferencedIds(
                                binding.topBarrier.id,
                                *newIds.toIntArray()
                            )

                            clear(binding.giveawayView.id, ConstraintSet.TOP)
                            clear(binding.giveawayView.id, ConstraintSet.BOTTOM)
                            connect(
                                binding.giveawayView.id,
                                ConstraintSet.TOP,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP
                            )
                            connect(
                                binding.giveawayView.id,
                                ConstraintSet.BOTTOM,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.BOTTOM
                            )
                        } else {
                            val newIds =
                                currentIds.toMutableSet().apply { add(binding.giveawayView.id) }
                            setReferencedIds(
                                binding.topBarrier.id,
                                *newIds.toIntArray()
                            )

                            clear(binding.giveawayView.id, ConstraintSet.TOP)
                            clear(binding.giveawayView.id, ConstraintSet.BOTTOM)
                            connect(
                                binding.giveawayView.id,
                                ConstraintSet.BOTTOM,
                                binding.highlightProducts.id,
                                ConstraintSet.TOP
                            )
                        }
                    }
                    constraintSet.applyTo(binding.pipAwareContainer)
                }
            },
                onVisibilityChanged = {
                    this@LiveFragmentV2.viewModel.onGiveawayVisibilityChanged(isVisible = it)
                },
                onGiveawayTermsAndConditionsOpen = { url ->
                    activity?.openUrl(url)
                },
                onGiveawayMiniVisible = GiveawayMiniViewVisibilityListener(binding))
            // Collapses a visible question, poll and trivia giveaway before expanding this
            // giveaway.
            binding.giveawayMiniView.setOnClickListener {
                if (binding.questionView.isVisible) {
                    binding.questionView.requestCollapse()
                }
                if (binding.pollMiniView.isVisible) {
                    binding.pollView.requestCollapse()
                }
                if (binding.triviaGiveawayView.isVisible) {
                    binding.triviaGiveawayView.requestCollapse()
                }
                binding.giveawayView.requestExpand()
            }
        }
    }

    private fun initTriviaGiveawayView(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        if (isInCompactValsaRaView()) return

        // Same layout scheme as the giveaway view, also anchored above the highlighted products
        // when collapsed.
        binding.triviaGiveawayView.apply {
            init(onLaunched = { scrollUp ->
                binding.pipAwareContainer.apply {
                    val constraintSet = ConstraintSet().apply {
                        clone(binding.pipAwareContainer)
                        val currentIds = getReferencedIds(binding.topBarrier.id)
                        if (scrollUp) {
                            val newIds =
                                currentIds.toMutableSet().apply { remove(binding.triviaGiveawayView.id) }
                            setReferencedIds(binding.topBarrier.id, *newIds.toIntArray())

                            clear(binding.triviaGiveawayView.id, ConstraintSet.TOP)
                            clear(binding.triviaGiveawayView.id, ConstraintSet.BOTTOM)
                            connect(binding.triviaGiveawayView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                            connect(binding.triviaGiveawayView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                        } else {
                            val newIds =
                                currentIds.toMutableSet().apply { add(binding.triviaGiveawayView.id) }
                            setReferencedIds(binding.topBarrier.id, *newIds.toIntArray())

                            clear(binding.triviaGiveawayView.id, ConstraintSet.TOP)
                            clear(binding.triviaGiveawayView.id, ConstraintSet.BOTTOM)
                            connect(binding.triviaGiveawayView.id, ConstraintSet.BOTTOM, binding.highlightProducts.id, ConstraintSet.TOP)
                        }
                    }
                    constraintSet.applyTo(binding.pipAwareContainer)
                }
            },
                onVisibilityChanged = {
                    this@LiveFragmentV2.viewModel.onTriviaGiveawayVisibilityChanged(isVisible = it)
                },
                onGiveawayTermsAndConditionsOpen = { url ->
                    activity?.openUrl(url)
                },
                onGiveawayMiniVisible = TriviaGiveawayMiniViewVisibilityListener(binding))
            // Collapses a visible question, poll and giveaway before expanding the trivia
            // giveaway.
            binding.triviaGiveawayMiniView.setOnClickListener {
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
    }

    /**
     * A link click is sent to the ViewModel as a tracking payload of interaction id and prompt.
     */
    private fun initLinkView(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        binding.linkHeaderView.init { interactionId, prompt ->
            viewModel.onLinkInteractionClick(
                payload = LinkEventTrackingPayload(
                    interactionId,
                    prompt
                )
            )
        }
    }

    /**
     * Skipped in compact view; clicks, impressions and the visible product list from this view all
     * go to the ViewModel.
     */
    private fun initHighlightedProducts(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        if (isInCompactValsaRaView()) return

        binding.highlightProducts.init(
            onHighlightedProductClicked = { product ->
                viewModel.onHighlightedProductClicked(product)
            },
            onHighlightProductImpression = { product ->
                viewModel.onShoppingEvent(
                    ShoppingEvent.HighLightProductCardImpression(product),
                    feedElement = streamable
                )
            },
            onVisibleProducts = { visibleProduct ->
                viewModel.onHighlightedProducts(visibleProduct)
            }
        )
    }

    /**
     * The flag is resolved from the scope by qualifier; if it is missing, initTitleBar throws
     * IllegalStateException.
     */
    private fun reverseAudioControls(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        val reverseAudioControlsKey: Key =
            createKey("PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER", Boolean::class.javaObjectType)
        val reverseAudioControlsValue: Any? = scope.provideOrNull(reverseAudioControlsKey, ParametersHolder())
        val isControlsVisibilityReversed = (reverseAudioControlsValue
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")) as Boolean
        if (isControlsVisibilityReversed) {
            // When the flag is true, the bar's constraints are rebuilt as a chain running
            // liveBadge, muteToggle, subtitleToggle, close, each neighbour linked both ways; when
            // false, the layout's constraints stay.
            val currentConstraintSet = binding.titleBar.run {
                ConstraintSet().apply {
                    clone(root)
                    clear(muteToggle.id, ConstraintSet.START)
                    clear(muteToggle.id, ConstraintSet.END)
                    clear(subtitleToggle.id, ConstraintSet.START)
                    clear(subtitleToggle.id, ConstraintSet.END)
                    connect(
                        subtitleToggle.id,
                        ConstraintSet.END,
                        close.id,
                        ConstraintSet.START
                    )
                    connect(
                        subtitleToggle.id,
                        ConstraintSet.START,
                        muteToggle.id,
                        ConstraintSet.END
                    )
                    connect(
                        muteToggle.id,
                        ConstraintSet.END,
                        subtitleToggle.id,
                        ConstraintSet.START
                    )
                    connect(
                        muteToggle.id,
                        ConstraintSet.START,
                        liveBadge.id,
                        ConstraintSet.END
                    )
                    connect(
                        close.id,
                        ConstraintSet.START,
                        subtitleToggle.id,
                        ConstraintSet.END
                    )
                    connect(
                        liveBadge.id,
                        ConstraintSet.END,
                        muteToggle.id,
                        ConstraintSet.START
                    )
                }
            }
            currentConstraintSet.applyTo(binding.titleBar.root)
        }
    }

    /**
     * Sending a message and sending an emoji both go to the same ViewModel callback.
     */
    private fun initChatComponents(binding: FwLivestreamPlayerFragmentLiveV2Binding) {
        if (isInCompactValsaRaView()) return
        with(binding) {
            chatInput.init(
                onMessageSent = { viewModel.onChatMessageSent() },
                onEmojiSent = { viewModel.onChatMessageSent() }
            )
            messageListView.init()
            chatInput.setOnFocusChangeListener { hasFocus ->
                viewModel.onChatInputFocusChanged(hasFocus)
            }
            pinnedMessage.init()
        }
    }

    /**
     * The overlay's listeners switch the back callback: enabled while the overlay is shown,
     * disabled when it is dismissed.
     */
    private fun initShopping() {
        // Links the shopping overlay to this fragment's scope
        shoppingOverlay.setParentScopeId(scope.scopeId)

        shoppingOverlay.setOnShoppingEventListener { shoppingEvent ->
            viewModel.onShoppingEvent(
                event = shoppingEvent,
                feedElement = streamable
            )
        }
        shoppingOverlay.setOnDismissListener {
            onBackPressedCallback.isEnabled = false
        }
        shoppingOverlay.setOnShownListener {
            onBackPressedCallback.isEnabled = true
        }
    }

    /**
     * Expanding the message list shows the touch catcher so a tap outside can collapse it again;
     * collapsing the list here doesn't hide it.
     */
    private fun initChatMessageView() {
        if (isInCompactValsaRaView()) return
        binding.messageListView.onChatMessageStateChangeListener = (
            object : ChatMessageViewV2.ChatMessageUiStateChangeListener {
                override fun onExpandedStateChanged(isExpanded: Boolean) {
                    // Controlling the edit text focus with a full screen transparent view (keyboard_touch_catcher) in the live when expanding the bottom button group
                    if (isExpanded) {
                        binding.keyboardTouchCatcher.isVisible = true
                    }
                }
            }
        )
    }

    /**
     * Tracks an impression only when the visible element is this stream, the activity is at least
     * RESUMED or in picture-in-picture, and a newest visible playable exists. Example: activity
     * STARTED but in PiP and ids equal, so all three events are sent.
     */
    internal fun handleVisibilityChanged(visibleElementId: String) {
        val isStreamablePlayer = streamable.id == visibleElementId
        val lifecycleState = activity?.lifecycle?.currentState
        val isPlayerActivityAtLeastResumed = lifecycleState?.isAtLeast(Lifecycle.State.RESUMED) ?: false

        // requireActivity throws if the fragment is detached when a visibility change arrives.
        val isPlayerActivityVisible =
            isPlayerActivityAtLeastResumed || requireActivity().isInPictureInPictureMode
        // The tracked playable is the newest visible one from the shared ViewModel, not the
        // streamable.
        val playable = playerSharedViewModel.getNewestVisiblePlayable()
        // Track the impression on the proper visibility.
        if (isStreamablePlayer && isPlayerActivityVisible && playable != null) {
            playerOrchestrator.onPlayerVideoImpression(playable)
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoImpression(
                    feedElement = playable,
                    playId = playId
                )
            )
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoCreativeView(
                    feedElement = playable,
                    playId = playId
                )
            )
        }
    }

    /**
     * Maps each LiveUiState flag to a view's visibility on every emission, so the state holds the
     * full UI.
     */
    private fun renderUiState(
        binding: FwLivestreamPlayerFragmentLiveV2Binding,
        uiState: LiveUiState
    ) {
        with(uiState) {
            with(binding) {
                btnEnterLivestream.isVisible = isEnterBtnVisible
                // The viewer count also hides in small compact view, whatever the state says.
                titleBar.viewerCount.isVisible = isTitleVisible && !isSmallSizeInCompactValsaRa
                context?.resources?.also {
                    // The title uses font size 14 when the title flag is set and 16 otherwise; a
                    // null context skips the size change.
                    if (isTitleVisible) {
                        titleBar.title.setTitleSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            it.getDimension(R.dimen.fw__font_size_14)
                        )
                    } else {
                        titleBar.title.setTitleSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            it.getDimension(R.dimen.fw__font_size_16)
                        )
                    }
                }
                heart.isVisible = isHeartVisible
                // Invisible rather than gone, so the chat input keeps its space in the layout.
                chatInput.isInvisible = !isChatInputVisible
                messageListView.isVisible = isChatMessagesVisible
                pinnedMessage.isVisible = isPinnedMessageVisible
                highlightProducts.isVisible = isHighlightedProductsVisible
                pollView.isVisible = isPollVisible
                questionView.isVisible = isQuestionVisible
                linkHeaderView.isVisible = isLinkVisible
                giveawayView.isVisible = isGiveawayVisible
                triviaGiveawayView.isVisible = isTriviaGiveawayVisible
                shoppingBag.isVisible = isShoppingBagVisible
                bottomButtonsContainer.isVisible = isBottomButtonsVisible
                previousNextVideoLayout.root.isVisible = isSwipeAllowed
                liveTranscriptionView.isVisible = isLiveCaptionVisible
                titleBar.liveBadge.isVisible = isBadgeVisible
                if (isSmallSizeInCompactValsaRa) {
                    titleBar.liveBadge.setPadding(0)
                } else {
                    titleBar.liveBadge.setPadding(resources.getDimensionPixelOffset(R.dimen.fw__space_xsmall))
                }
                // The logo shows its badge only while the live badge is hidden.
                titleBar.more.init(streamable.logo, showLogoWithBadge = !isBadgeVisible)
                // Keep-screen-on follows the state on every render; a null activity skips it.
                activity?.toggleKeepScreenOn(keepScreenOn)
            }
        }
    }

    /**
     * Runs in the fragment's lifecycleScope, not the view's, so the binding check after the
     * suspend call is what stops a start on a destroyed view.
     */
    private fun startLivestreamPlayer(providerInfo: LivestreamProviderInfo) {
        // Cancel any previous attempt before starting again
        getPlayerJob?.cancel()
        getPlayerJob = lifecycleScope.launch {
            getLivestreamPlayer(providerInfo)
            // The attempt ends here if the view was destroyed while the player was being fetched.
            if (_binding == null) return@launch
            // A fetch that failed leaves livestreamPlayer null, and the attempt ends here.
            with(livestreamPlayer ?: return@launch) {
                // A player that is already streaming or initializing is left alone, so a repeated
                // start action does nothing to it.
                if (isStreaming() || isInitializing()) {
                    return@launch
                }

                // Playback url is required for some providers,
                // if it is null we should report the error
                if (isPlaybackUrlValidationRequired() && streamable.playbackUrl == null) {
                    logger.e(
                        "Invalid Livestream playback url!",
                        LogTarget.EXTERNAL
                    )
                    errorReporter.report(LivestreamError.InvalidPlaybackUrl)
                    return@launch
                }

                // Called again now that livestreamPlayer is set, because the subtitle toggle
                // depends on whether it is a multihost controller.
                updateSubtitleViewVisibility()
                initCloseView(this)
                initLivestreamPlayer(livestreamPlayer = this)
                (this as? LivestreamMultihostController)?.updateActiveStreamers(viewModel.activeStreamers.value)
                transcriptionJob = viewLifecycleOwner.lifecycleScope.launch {
                    this@LiveFragmentV2.observeTranscription(this@with)
                }
                binding.titleBar.muteToggle.init(this, streamable.toPlayable(), audioStateObservable)
                // A successful join tells the ViewModel the stream started; each error case is
                // passed to onLivestreamStartFailed.
                when (val result = joinChannel()) {
                    is LivestreamJoinChannelResult.Success -> viewModel.onLivestreamStarted()
                    LivestreamJoinChannelResult.Error.WrongState,
                    LivestreamJoinChannelResult.Error.ErrorJoining,
                    LivestreamJoinChannelResult.Error.AlreadyJoined,
                    -> viewModel.onLivestreamStartFailed(result)
                }
            }
        }
    }

    /**
     * Shown only when subtitles are enabled, the provider is AGORA and the current player is a
     * LivestreamMultihostController; with no player yet, it stays gone.
     */
    private fun updateSubtitleViewVisibility() {
        binding.titleBar.subtitleToggle.isGone =
            !showSubtitle || streamable.providerInfo.name !== LivestreamProvider.AGORA || livestreamPlayer !is LivestreamMultihostController
    }

    /**
     * Does nothing unless a player exists and reports itself initialized.
     */
    private fun stopLivestreamPlayer() {
        // Guard clause to make sure that we don't access player that's not initialised yet
        val player = livestreamPlayer.takeIf { it?.isInitialized() == true } ?: return
        // Success and NotJoined count as left, so the scene is cleared and the player destroyed;
        // WrongState skips both steps.
        val isChannelLeft = when (player.leaveChannel()) {
            LivestreamLeaveChannelResult.Success,
            LivestreamLeaveChannelResult.Error.NotJoined,
            -> true
            LivestreamLeaveChannelResult.Error.WrongState -> false
        }

        if (isChannelLeft) {
            livestreamPlayerView.clearScene()
            player.destroy()
        }

        // Past the guard, the transcription job and the player reference are cleared whatever
        // leaveChannel returned, so the next start fetches a new player.
        transcriptionJob?.cancel()
        transcriptionJob = null
        livestreamPlayer = null
    }

    /**
     * Keeps an existing player; otherwise asks the orchestrator for one. Only Success sets
     * livestreamPlayer, and every error leaves it null after reporting or logging.
     */
    private suspend fun getLivestreamPlayer(newProviderInfo: LivestreamProviderInfo) {
        if (livestreamPlayer != null) return

        val result = playerOrchestrator.getLivestreamPlayer(
            streamable.id,
            newProviderInfo,
            streamable.playbackUrl
        )
        when (result) {
            is LivestreamPlayerFactoryResult.Success -> livestreamPlayer = result.livestreamPlayer
            // A missing module is reported to the error reporter as well as logged; the other
            // factory errors are only logged as warnings.
            LivestreamPlayerFactoryResult.Error.MissingModule -> {
                errorReporter.report(LivestreamError.MissingLivestreamInitializer)
                logger.e(
                    "Livestream module is missing!",
                    LogTarget.EXTERNAL
                )
            }
            LivestreamPlayerFactoryResult.Error.UnknownPayload,
            LivestreamPlayerFactoryResult.Error.InvalidPayload,
            LivestreamPlayerFactoryResult.Error.FetchSettingsError,
            LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl,
            -> {
                logger.w("Error initializing livestream! $result")
            }
        }
    }

    /**
     * Example: not full screen, a horizontal stream, view aspect ratio 0.56, so the mode is
     * FIT_MODE; with ratio 1.5, or ratio null, or a vertical stream, the configured playerMode is
     * used. In full screen, every horizontal stream uses FIT_MODE.
     */
    private fun initLivestreamPlayer(livestreamPlayer: LivestreamPlayer) {
        val isStreamableVertical = streamable.isVerticalAspectRatio
        // In full screen, horizontal streams use FIT MODE.
        // Else (in story view) a horizontal stream uses FIT MODE when the view is narrower than it is tall.
        val currentPlayerMode = if (viewModel.isFullScreen()) {
            // If stream is vertically oriented, we should set the player mode to the configured player mode when in FullScreen.
            if (isStreamableVertical) {
                playerMode
            } else {
                PlayerMode.FIT_MODE
            }
        } else {
            // This value is the view's aspect ratio, compared against 1; null means it couldn't be
            // computed.
            val width = getViewAspectRatio()
            if (width == null || !(width < 1f) || isStreamableVertical) {
                playerMode
            } else {
                PlayerMode.FIT_MODE
            }
        }

        // The scene view is added only on success; both error cases leave livestreamPlayerView in
        // its previous state.
        val result = livestreamPlayer.initialize(currentPlayerMode)
        when (result) {
            is LivestreamInitializationResult.Success ->
                setupLivestreamPlayerView(
                    result.livestreamView,
                    null,
                    currentPlayerMode
                )
            LivestreamInitializationResult.Error.WrongState -> {
                logger.w("Wrong Livestream state!")
            }
            is LivestreamInitializationResult.Error.EngineFailed -> {
                errorReporter.report(LivestreamError.EngineFailed)
                logger.e(
                    "Livestream engine initialization failed!",
                    LogTarget.EXTERNAL
                )
            }
        }
    }

    /**
     * Manually add Livestream player [View] to the fragment layout and set debug text.
     *
     * @param livestreamScene to be displayed as a player visual content
     * @param debugText to be shown on top of the player for debug purposes
     * @param playerMode denoting whether player is in FIT or ZOOM MODE
     */
    private fun setupLivestreamPlayerView(
        livestreamScene: View,
        debugText: String? = null,
        playerMode: PlayerMode
    ) {
        // The debug text is always null from initLivestreamPlayer.
        livestreamPlayerView.hideProgress()
        livestreamPlayerView.addToScene(livestreamScene)
        livestreamPlayerView.setDebugText(debugText)
        livestreamPlayerView.isVisible = true
        // FIT mode clips the container to its outline; any other mode makes the container full
        // screen.
        if (playerMode == PlayerMode.FIT_MODE) {
            binding.container.clipToOutline = true
        } else {
            binding.container.makeFullScreen()
        }
    }

    /**
     * Actions arrive on the view lifecycle scope; each branch either controls the player or
     * forwards work to the shopping overlay or the widgets.
     */
    private fun handleUiAction(liveUiAction: LiveUiAction) {
        when (liveUiAction) {
            is LiveUiAction.StartLivestreamPlayer -> {
                // Muting happens before the start is posted, so the player starts against the
                // muted audio state.
                if (liveUiAction.startMuted) {
                    audioStateObservable.mute()
                }
                // Posting to the root view defers the start to a later main-thread turn instead of
                // running it inside the collector.
                binding.root.post {
                    startLivestreamPlayer(liveUiAction.providerInfo)
                }
            }
            LiveUiAction.StopLivestreamPlayer ->
                stopLivestreamPlayer()

            is LiveUiAction.PrepareShopping -> shoppingOverlay.prepare(
                feedElement = streamable,
                products = liveUiAction.products,
                parentLifecycle = lifecycle,
                fragmentManager = childFragmentManager
            )

            is LiveUiAction.RequestShoppingHydration -> {
                // In compact view, hydration and product updates are ignored.
                if (isInCompactValsaRaView()) return
                lifecycleScope.launch {
                    // runCatching discards any failure, so products are updated only when
                    // hydration succeeds.
                    runCatching {
                        val products = shoppingOverlay.requestHydration(liveUiAction.products)
                        viewModel.updateProducts(products)
                    }
                }
            }

            is LiveUiAction.UpdateShoppingProducts -> {
                if (isInCompactValsaRaView()) return
                shoppingOverlay.updateProducts(liveUiAction.products)
                binding.highlightProducts.handleProductsUpdate(liveUiAction.products)
            }
            is LiveUiAction.HighlightProducts -> shoppingOverlay.highlightProduct(liveUiAction.productIds)
            is LiveUiAction.ShowShoppingOverlay -> shoppingOverlay.openProductList()
            is LiveUiAction.ShowShoppingProductDetails -> {
                shoppingOverlay.onProductCardClicked(liveUiAction.product)
                // Opening a product card enables back handling here; unlike the overlay's shown
                // listener, this path turns it on directly.
                onBackPressedCallback.isEnabled = true
            }
            is LiveUiAction.SubtitleOpen -> subtitleToggle.onSubtitleChanged(true)
            is LiveUiAction.SubtitleClose -> subtitleToggle.onSubtitleChanged(false)
            is LiveUiAction.EnteredLivestream -> {
                // When both mini views are visible, only the poll expands.
                when {
                    binding.pollMiniView.isVisible ->
                        binding.pollView.requestExpandWithNewTimeout()

                    binding.questionMiniView.isVisible ->
                        binding.questionView.requestExpandWithTimeout()
                }
            }
        }
    }

    /**
     * The system AccessibilityManager delivers touch-exploration changes to the shared listener
     * field, which the remove call below unregisters.
     */
    private fun setupAccessibilityListener() {
        (requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
            .addTouchExplorationStateChangeListener(
                accessibilityStateChangeListener
            )
    }

    private fun removeAccessibilityListener() {
        (requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
            .removeTouchExplorationStateChangeListener(
                accessibilityStateChangeListener
            )
    }

    override fun onOrientationChanged(isPortrait: Boolean) {}

    override fun onPreviousVideoClicked() {
        viewModel.onPreviousClicked()
    }

    override fun onNextVideoClicked() {
        viewModel.onNextClicked()
    }

    /**
     * newInstance fills in the arguments; onCreate reads STREAMABLE_ID_ARG and IS_RESTREAM_ARG and
     * throws without them.
     */
    companion object {
        private const val STREAMABLE_ID_ARG = "STREAMABLE_ID_ARG"
        private const val IS_RESTREAM_ARG = "IS_RESTREAM_ARG"
        fun newInstance(
            parentScopeId: String,
            streamableId: String,
            videoId: String,
            isRestream: Boolean
        ) = LiveFragmentV2().apply {
            arguments = Bundle().apply {
                putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putString(STREAMABLE_ID_ARG, streamableId)
                putString("VIDEO_ID_ARG", videoId)
                putBoolean(IS_RESTREAM_ARG, isRestream)
            }
        }
    }

    private class UiActionCollector(private val fragment: LiveFragmentV2) : FlowCollector<LiveUiAction> {

        override suspend fun emit(value: LiveUiAction) {
            fragment.handleUiAction(value)
        }
    }

    private class UiStateCollector(private val fragment: LiveFragmentV2) : FlowCollector<LiveUiState> {

        override suspend fun emit(value: LiveUiState) {
            fragment.renderUiState(fragment.binding, value)
        }
    }
}
