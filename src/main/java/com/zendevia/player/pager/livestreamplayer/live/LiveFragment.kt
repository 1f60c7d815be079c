/*
 * Hosts the screen that plays one livestream: it inflates the view binding, wires the chat,
 * shopping, poll, question, heart, gateway and title-bar widgets to LiveViewModel, and reacts to
 * that view model's state and one-shot actions. In onViewCreated, coroutines collect uiState,
 * uiAction, the shared feed state and the visible element id, and another forwards active
 * streamers to a multihost player. A StartLivestreamPlayer action gets a LivestreamPlayer from
 * PlayerOrchestrator, initializes it, attaches its view and joins the channel;
 * StopLivestreamPlayer leaves the channel and destroys the player. The DI scope is built lazily
 * from the fragment arguments, and onCreate, onViewCreated, onStart, onPause and onStop return
 * early when that scope has no parent.
 */
package com.zendevia.player.pager.livestreamplayer.live

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.isTalkbackEnabled
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.toggleKeepScreenOn
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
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
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiAction
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveUiState
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveViewModel
import com.zendevia.player.pager.livestreamplayer.internal.live.livestreamLiveScope
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartView
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.uikit.toPlayable
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Implements OnPreviousNextVideoClickListener because the previous/next layout manager receives
 * this fragment as its listener and reports clicks back here, which are then passed to the view
 * model.
 */
internal class LiveFragment : BaseOrientSensitiveFragment(), PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {

    /**
     * Set from the arguments in onCreate before super.onCreate runs. The lazy scope reads it, so
     * it must be set before scope is first touched, or this lateinit throws.
     */
    private lateinit var streamableId: String
    /**
     * Nullable so the scope can fall back to false if it is read before onCreate assigns it.
     */
    private var isRestreamEvent: Boolean? = null

    /**
     * Uses keyboardTouchCatcher as a tap catcher. The catcher is shown when the keyboard opens or
     * when the chat list expands (see initChatMessageView). The first ACTION_DOWN on it clears
     * chat focus, collapses the message list and hides the catcher again.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun enableClosingKeyboardWhenTapOutsideInput() {
        if (isInCompactValsaRaView()) return
        binding.keyboardTouchCatcher.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                binding.chatInput.clearInputFocus()
                binding.messageListView.collapseView()
                binding.keyboardTouchCatcher.visibility = View.GONE
            }
            // Returning false means this listener does not consume the event, so the view's normal
            // touch handling still runs.
            false
        }
        // Only the keyboard-shown transition is handled here; the catcher is hidden by the next
        // tap, not by the keyboard closing.
        keyboardUtils?.observerKeyboardStateChanges(requireActivity()) { isVisible ->
            if (isVisible) {
                binding.keyboardTouchCatcher.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws a
     * NullPointerException outside that window, including from callbacks that outlive the view.
     */
    private var _binding: FwLivestreamPlayerFragmentLiveBinding? = null
    internal val binding get() = _binding!!
    private val livestreamPlayerView get() = binding.livestreamPlayerView
    private val shoppingOverlay get() = binding.shoppingOverlay
    private val subtitleToggle get() = binding.titleBar.subtitleToggle
    private var keyboardUtils: KeyboardUtils? = null

    /**
     * Cached player. getLivestreamPlayer asks the orchestrator only while this is null, and
     * stopLivestreamPlayer and onDestroyView clear it.
     */
    private var livestreamPlayer: LivestreamPlayer? = null
    /**
     * Current start sequence; startLivestreamPlayer cancels it before launching another.
     */
    private var getPlayerJob: Job? = null
    /**
     * Collects transcription for the current player; stopLivestreamPlayer cancels it and sets it
     * to null.
     */
    private var transcriptionJob: Job? = null
    /**
     * Assigned in initViews; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var previousNextVideoLayoutManager: PreviousNextVideoLayoutManager

    /**
     * These delegates resolve from the fragment's DI scope on first access, so none may be read
     * before the scope can be built, which is after onCreate reads the arguments.
     */
    private val embedInstanceId: String by lazyInject("embedInstanceId")
    private val streamable: Streamable by lazyInject()

    private val viewModel: LiveViewModel by lazyViewModel()
    private val playerSharedViewModel: PlayerSharedViewModel by lazyInject()
    private val playerOrchestrator: PlayerOrchestrator by lazyInject()

    /**
     * Title-bar display flags, each looked up by its qualifier name in the scope.
     */
    private val isMuteButtonVisible: Boolean by lazyInject("MUTE_BUTTON_VISIBILITY_QUALIFIER")
    private val isShowCaption: Boolean by lazyInject("PLAYER_SHOW_CAPTION")
    private val showSubtitle: Boolean by lazyInject("PLAYER_SHOW_SUBTITLE_QUALIFIER")
    private val isShowMoreButton: Boolean by lazyInject("PLAYER_SHOW_MORE_BUTTON")
    private val playerMode: PlayerMode by lazyInject()

    private val eventTracker: EventTracker by lazyInject()
    private val logger: LivestreamLogger by lazyInject()
    private val errorReporter: FwErrorReporter by lazyInject()
    private val subtitleHelper: SubtitleHelper by lazyInject()

    /**
     * Orientation changes need no handling in this fragment.
     */
    override fun onOrientationChanged(isPortrait: Boolean) {
    }

    /**
     * Registered in onCreate and removed in onDetach. Both calls pass the same listener instance,
     * which removal needs in order to find it.
     */
    private fun setupAccessibilityListener() {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.addTouchExplorationStateChangeListener(accessibilityStateChangeListener)
    }

    private fun removeAccessibilityListener() {
        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(
            accessibilityStateChangeListener
        )
    }

    /**
     * Starts disabled so that back presses reach other handlers. It is enabled while the shopping
     * overlay is shown or product details are opened, and disabled again when the overlay is
     * dismissed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            shoppingOverlay.backButtonPressed()
        }
    }

    private val audioStateObservable: AudioStateObservable by lazyInject()

    private val playId: String by lazyInject("playId")

    /**
     * The callback is added without a lifecycle owner, so it stays registered until onDetach
     * removes it. The cast requires the host context to be a FragmentActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as FragmentActivity).onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the values exist when the lazy scope is first built.
        streamableId = requireNotNull(arguments?.getString(STREAMABLE_ID_ARG)) {
            "Cannot proceed without FeedElement id!"
        }
        // getBoolean returns a primitive, so this check fails only when arguments is null; a
        // missing key gives false.
        isRestreamEvent = requireNotNull(arguments?.getBoolean(IS_RESTREAM_ARG)) {
            "Cannot proceed without isRestreamEvent! arg"
        }
        super.onCreate(savedInstanceState)
        // With no parent scope, setup stops here and the accessibility listener is not registered.
        if (initializationSkipped) return

        setupAccessibilityListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates without a parent container, using the fragment's context, and returns the root
        // as the fragment view.
        _binding = FwLivestreamPlayerFragmentLiveBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (initializationSkipped) return

        // Resolves KeyboardUtils with an empty qualifier. If the scope has no binding, an
        // IllegalStateException is thrown before any widget is initialized.
        val parametersHolder = ParametersHolder()
        val keyboardUtilsKey = createKey("", KeyboardUtils::class.java)
        keyboardUtils = scope.provideOrNull(keyboardUtilsKey, parametersHolder)
            ?: throw IllegalStateException("No value found for type ${KeyboardUtils::class.java}")

        // Widgets are wired before the collectors are launched, so the first state or action finds
        // its listeners in place.
        initViews(binding)
        playerSharedViewModel.onUpdateFeedElementState()

        // Each collector is given this fragment and runs in the view lifecycle scope until the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(UiStateCollector(this@LiveFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect(UiActionCollector(this@LiveFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older feed state if a newer one arrives before
            // that handling finishes.
            playerSharedViewModel.lastFeedItemFlow.collectLatest { feedItem -> onFeedItemCollected(feedItem) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            playerSharedViewModel.visibleElementId.collect(VisibilityCollector(this@LiveFragment))
        }

        // Updates reach the player only when it is a multihost controller. Updates that arrive
        // before a player exists are dropped, so startLivestreamPlayer pushes the current value
        // once it has the player.
        viewModel.activeStreamers
            .onEach { activeStreamers ->
                (livestreamPlayer as? LivestreamMultihostController)?.updateActiveStreamers(
                    activeStreamers,
                )
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        adjustInsetOnImmersiveMode(binding.announcement)
        // Called after all collectors are launched, so state and actions emitted in response are
        // observed.
        viewModel.onViewCreated()
    }

    private fun onFeedItemCollected(feedItem: PlayerSharedViewModel.FeedElementState) = applyFeedElementState(feedItem)

    /**
     * The chat, heart, highlighted-product, poll, question, PiP-container, chat-list and
     * keyboard-catcher helpers return at once when isInCompactValsaRaView() is true, leaving those
     * widgets unwired. The title bar, announcement, shopping, paused view and shopping bag are set
     * up either way.
     */
    private fun initViews(binding: FwLivestreamPlayerFragmentLiveBinding) {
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
        initGatewayView(binding)
        initPausedView(binding)
        initEnterLivestreamView(binding)
        binding.shoppingBag.setOnSingleClick { viewModel.onShoppingBagClicked() }
        enableClosingKeyboardWhenTapOutsideInput()
    }

    private fun initPipAwareContainer() {
        if (isInCompactValsaRaView()) return
        binding.pipAwareContainer.init(embedInstanceId)
    }

    private fun initAnnouncement(binding: FwLivestreamPlayerFragmentLiveBinding) {
        binding.announcement.init()
    }

    /**
     * The text input and the emoji view both report a sent message to the same view-model
     * callback.
     */
    private fun initChatComponents(binding: FwLivestreamPlayerFragmentLiveBinding) {
        if (isInCompactValsaRaView()) return
        binding.chatInput.init { viewModel.onChatMessageSent() }
        binding.emojisView.init { viewModel.onChatMessageSent() }
        binding.messageListView.init()
        // Any focus change of the chat input, gained or lost, hides the emoji panel after the view
        // model is told.
        binding.chatInput.setOnFocusChangeListener { hasFocus ->
            viewModel.onChatInputFocusChanged(hasFocus)
            binding.emojisView.hide()
        }
        binding.chatInput.setOnEmojiClickListener { binding.emojisView.toggleVisibility() }
        binding.updateUsername.init()
        binding.pinnedMessage.init()
    }

    /**
     * Gives the overlay this fragment's scope id as its parent. The overlay's shown and dismissed
     * events switch the back callback on and off.
     */
    private fun initShopping() {
        shoppingOverlay.setParentScopeId(scope.scopeId)
        shoppingOverlay.setOnShoppingEventListener { event ->
            viewModel.onShoppingEvent(event, streamable)
        }
        shoppingOverlay.setOnDismissListener { onBackPressedCallback.isEnabled = false }
        shoppingOverlay.setOnShownListener { onBackPressedCallback.isEnabled = true }
    }

    private fun initHeart(binding: FwLivestreamPlayerFragmentLiveBinding) {
        if (isInCompactValsaRaView()) return
        binding.heart.init(
            HeartView.Params(200, 500),
        ) { viewModel.onHeartSent() }
    }

    /**
     * Takes three callbacks in order: a product click, a product-card impression (sent as a
     * shopping event together with the streamable), and the list of highlighted product ids.
     */
    private fun initHighlightedProducts(binding: FwLivestreamPlayerFragmentLiveBinding) {
        if (isInCompactValsaRaView()) return
        binding.highlightProducts.init(
            { product -> viewModel.onHighlightedProductClicked(product) },
            { product ->
                viewModel.onShoppingEvent(ShoppingEvent.HighLightProductCardImpression(product), streamable)
            },
            { productIds -> viewModel.onHighlightedProducts(productIds) },
        )
    }

    private fun initChatMessageView() {
        if (isInCompactValsaRaView()) return
        // Expanding the message list shows the keyboard touch catcher, so a tap outside collapses
        // it. Collapsing needs no handling here because the catcher hides itself on that tap.
        binding.messageListView.onChatMessageStateChangeListener = (
            object : ChatMessagesView.ChatMessageUiStateChangeListener {
                override fun onExpandedStateChanged(isExpanded: Boolean) {
                    if (isExpanded) {
                        binding.keyboardTouchCatcher.visibility = View.VISIBLE
                    }
                }
            }
        )
    }

    private fun initPollView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        if (isInCompactValsaRaView()) return
        // Poll visibility changes and answers go to the view model, with the interaction id and
        // the chosen option.
        binding.pollView.init(
            false,
            { isVisible -> viewModel.onPollVisibilityChanged(isVisible) },
            { interactionId, selectedOption ->
                viewModel.onPollInteractionAnswered(interactionId, selectedOption)
            },
        )
    }

    private fun initQuestionView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        if (isInCompactValsaRaView()) return
        binding.questionView.init(
            onVisibilityChanged = { isVisible ->
                viewModel.onQuestionVisibilityChanged(
                    isVisible,
                )
            },
            onQuestionAnswered = { questionAnswerTracking ->
                viewModel.onQuestionInteractionAnswered(
                    questionAnswerTracking,
                )
            },
        )
    }

    /**
     * Only a Livestream that requires an access code gets a gateway. While locked, the callback
     * calls the view model's enter handler. Once unlocked, it wires the enter button with
     * isUnlocked = true, which bypasses the access-code check.
     */
    private fun initGatewayView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        (streamable as? Livestream)?.takeIf { it.requiresAccessCode } ?: return
        binding.gatewayView.init { isUnlocked ->
            if (!isUnlocked) viewModel.onEnterLivestreamClicked()
            else initEnterLivestreamView(binding, true)
        }
    }

    private fun initEnterLivestreamView(
        binding: FwLivestreamPlayerFragmentLiveBinding,
        isUnlocked: Boolean = false,
    ) {
        // A streamable that is not a Livestream counts as not needing a code. Example:
        // requiresAccessCode = true and isUnlocked = false returns here, as happens in initViews;
        // the gateway callback later calls this again with true.
        if (((streamable as? Livestream)?.requiresAccessCode ?: false) && !isUnlocked) return
        binding.btnEnterLivestream.init { viewModel.onEnterLivestreamClicked() }
    }

    private fun initPausedView(binding: FwLivestreamPlayerFragmentLiveBinding) {
        binding.pausedView.init()
    }

    private fun initTitleBar(binding: FwLivestreamPlayerFragmentLiveBinding) {
        binding.titleBar.muteToggle.isVisible = isMuteButtonVisible
        // INVISIBLE rather than GONE, so the hidden caption still keeps its space in the title-bar
        // layout.
        binding.titleBar.title.visibility = if (isShowCaption) View.VISIBLE else View.INVISIBLE
        binding.titleBar.title.setTitle(streamable.caption)
        binding.titleBar.more.isVisible = isShowMoreButton
        // Initialized with false here; renderUiState initializes it again on every state with the
        // negation of isBadgeVisible.
        binding.titleBar.more.init(streamable.logo, false)
        binding.titleBar.more.setOnClickListener { viewModel.onMoreClicked() }
        binding.titleBar.liveBadge.setBadgeType(LiveBadgeView.BadgeType.Live)
        binding.titleBar.viewerCount.init()
        binding.titleBar.subtitleToggle.init(subtitleHelper.getLiveCaptionState())
        // No player exists yet, so the multihost condition fails and the toggle starts hidden.
        // startLivestreamPlayer evaluates it again once a player is cached.
        updateSubtitleViewVisibility()
        binding.titleBar.subtitleToggle.setOnClickListener {
            val uiEvent = PlayerSharedViewModel.UiEvent.OnCaptionClicked(streamable)
            playerSharedViewModel.onEvent(uiEvent)
        }
        binding.reverseAudioControls()
    }

    /**
     * Repeat mode and the TalkBack check are passed as lambdas, so the layout manager reads their
     * current values each time rather than values captured now.
     */
    private fun initPreviousNextVideoLayoutManager() {
        previousNextVideoLayoutManager = PreviousNextVideoLayoutManager(
            streamable.id,
            null,
            { playerSharedViewModel.repeatMode },
            { requireContext().isTalkbackEnabled() },
            binding.previousNextVideoLayout,
            this,
        )
    }

    /**
     * Chooses a player mode, then initializes the player with it. In full screen, a vertical
     * stream keeps the injected playerMode and a horizontal one is forced to FIT_MODE. Otherwise,
     * FIT_MODE is forced only for a horizontal stream in a view with an aspect ratio below 1. A
     * null ratio keeps playerMode.
     */
    private fun initLivestreamPlayer(livestreamPlayer: LivestreamPlayer) {
        val isVertical = streamable.isVerticalAspectRatio
        val forcedPlayerMode = if (viewModel.isFullScreen()) {
            if (isVertical) {
                playerMode
            } else {
                PlayerMode.FIT_MODE
            }
        } else {
            // Example: not full screen, horizontal stream, ratio 0.56 gives FIT_MODE; ratio 1.78,
            // or any vertical stream, gives playerMode.
            if (getViewAspectRatio() != null && getViewAspectRatio()!! < 1f && !isVertical) {
                PlayerMode.FIT_MODE
            } else {
                playerMode
            }
        }
        // Only Success attaches the live view. WrongState is just logged as a warning, and
        // EngineFailed is reported and logged externally; neither attaches a view.
        when (val initResult = livestreamPlayer.initialize(forcedPlayerMode)) {
            is LivestreamInitializationResult.Success -> setupLivestreamPlayerView(
                initResult.livestreamView,
                null,
                forcedPlayerMode,
            )

            LivestreamInitializationResult.Error.WrongState -> {
                logger.w("Wrong Livestream state!")
            }

            is LivestreamInitializationResult.Error.EngineFailed -> {
                errorReporter.report(LivestreamError.EngineFailed)
                logger.e("Livestream engine initialization failed!", LogTarget.EXTERNAL)
            }
        }
    }

    /**
     * FIT_MODE clips the container to its outline, and any other mode makes the container full
     * screen. The only caller passes null for debugText.
     */
    private fun setupLivestreamPlayerView(liveScene: View, debugText: String? = null, playerMode: PlayerMode) {
        livestreamPlayerView.hideProgress()
        livestreamPlayerView.addToScene(liveScene)
        livestreamPlayerView.setDebugText(debugText)
        livestreamPlayerView.isVisible = true

        if (playerMode == PlayerMode.FIT_MODE) {
            binding.container.clipToOutline = true
        } else {
            binding.container.makeFullScreen()
        }
    }

    /**
     * Asks the orchestrator only when no player is cached, so repeated starts reuse the existing
     * one. Success caches the player. MissingModule is reported and logged externally, and the
     * payload, settings and playback-URL errors are logged as warnings. After any error
     * livestreamPlayer stays null, and startLivestreamPlayer then stops.
     */
    private suspend fun getLivestreamPlayer(newProviderInfo: LivestreamProviderInfo) {
        livestreamPlayer ?: run {
            val initResult = playerOrchestrator.getLivestreamPlayer(
                streamable.id,
                newProviderInfo,
                streamable.playbackUrl,
            )

            if (initResult is LivestreamPlayerFactoryResult.Success) {
                livestreamPlayer = initResult.livestreamPlayer
                return
            }

            if (initResult == LivestreamPlayerFactoryResult.Error.MissingModule) {
                errorReporter.report(LivestreamError.MissingLivestreamInitializer)
                logger.e("Livestream module is missing!", LogTarget.EXTERNAL)
                return
            }

            if (initResult == LivestreamPlayerFactoryResult.Error.UnknownPayload ||
                initResult == LivestreamPlayerFactoryResult.Error.InvalidPayload ||
                initResult == LivestreamPlayerFactoryResult.Error.FetchSettingsError ||
                initResult == LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl
            ) {
                logger.w("Error initializing livestream! $initResult")
            }
        }
    }

    private fun startLivestreamPlayer(providerInfo: LivestreamProviderInfo) {
        // Any earlier start still waiting on the orchestrator is cancelled, so at most one start
        // sequence runs. This job and the transcription below are tied to the view's lifecycle.
        getPlayerJob?.cancel()
        getPlayerJob = viewLifecycleOwner.lifecycleScope.launch {
            getLivestreamPlayer(providerInfo)
            // Stops quietly when the orchestrator produced no player.
            val livestreamPlayer = livestreamPlayer ?: return@launch

            // A player that is already streaming or initializing is left alone, so a repeated
            // start action does not initialize or join the channel a second time.
            if (livestreamPlayer.isStreaming() || livestreamPlayer.isInitializing()) {
                return@launch
            }

            // When the player requires URL validation, a null playbackUrl is reported and the
            // start stops before any view is touched.
            if (livestreamPlayer.isPlaybackUrlValidationRequired() && streamable.playbackUrl == null) {
                logger.e("Invalid Livestream playback url!", LogTarget.EXTERNAL)
                errorReporter.report(LivestreamError.InvalidPlaybackUrl)
                return@launch
            }

            // Evaluated again now that livestreamPlayer is set, so the subtitle toggle can appear
            // for a multihost AGORA player.
            updateSubtitleViewVisibility()

            // The close view and the player view are set up before joining. The current active
            // streamers are pushed here because updates emitted before the player existed were
            // dropped.
            initCloseView(livestreamPlayer)
            initLivestreamPlayer(livestreamPlayer)
            (livestreamPlayer as? LivestreamMultihostController)?.updateActiveStreamers(viewModel.activeStreamers.value)
            // Launched directly in the view lifecycle scope rather than as a child of this start
            // job, so cancelling getPlayerJob does not stop transcription; stopLivestreamPlayer
            // cancels it.
            transcriptionJob = viewLifecycleOwner.lifecycleScope.launch {
                livestreamPlayer.observeTranscription()
            }
            binding.titleBar.muteToggle.init(
                livestreamPlayer,
                streamable.toPlayable(),
                audioStateObservable,
            )
            // Joining is the last step. Success tells the view model the stream started, and each
            // listed error is passed to onLivestreamStartFailed.
            when (val joinResult = livestreamPlayer.joinChannel()) {
                is LivestreamJoinChannelResult.Success -> viewModel.onLivestreamStarted()
                LivestreamJoinChannelResult.Error.WrongState,
                LivestreamJoinChannelResult.Error.ErrorJoining,
                LivestreamJoinChannelResult.Error.AlreadyJoined,
                -> viewModel.onLivestreamStartFailed(joinResult)
            }
        }
    }

    private suspend fun LivestreamPlayer.observeTranscription() = collectTranscription(this)

    /**
     * Close, full-screen and PiP clicks go to the view model, and the player is passed as the
     * close view's livestream playback source.
     */
    private fun initCloseView(livestreamStateObservable: LivestreamStateObservable) {
        binding.titleBar.close.init(
            { viewModel.onCloseClicked() },
            { viewModel.onFullScreenClicked() },
            { viewModel.onPipClicked() },
            CloseView.PlaybackSource.Livestream(livestreamStateObservable),
        )
    }

    /**
     * Returns without changes when there is no player or it is not initialized; the player then
     * stays cached and transcription keeps running. Success or NotJoined clears the scene and
     * destroys the player, and WrongState skips both. In all three cases the transcription job is
     * cancelled and the cached reference is cleared.
     */
    private fun stopLivestreamPlayer() {
        val livestreamPlayer = livestreamPlayer ?: return
        if (!livestreamPlayer.isInitialized()) {
            return
        }

        when (livestreamPlayer.leaveChannel()) {
            LivestreamLeaveChannelResult.Success,
            LivestreamLeaveChannelResult.Error.NotJoined,
            -> {
                livestreamPlayerView.clearScene()
                livestreamPlayer.destroy()
            }

            LivestreamLeaveChannelResult.Error.WrongState -> Unit
        }

        transcriptionJob?.cancel()
        transcriptionJob = null
        this.livestreamPlayer = null
    }

    private fun handleAccessibilityStateChanged(isAccessibilityEnabled: Boolean) = updateTalkbackMode(isAccessibilityEnabled)

    /**
     * All three must hold: the injected flag is on, the provider is AGORA, and the current player
     * is a multihost controller. With no player the toggle is hidden.
     */
    private fun updateSubtitleViewVisibility() {
        val showSubtitle =
            showSubtitle && streamable.providerInfo.name == LivestreamProvider.AGORA && livestreamPlayer is LivestreamMultihostController
        subtitleToggle.isVisible = showSubtitle
    }

    // Swaps the mute and subtitle toggles in the title bar when the scope asks for reversed audio controls.
    private fun FwLivestreamPlayerFragmentLiveBinding.reverseAudioControls() {
        val parametersHolder = ParametersHolder()
        val reverseAudioControlsKey =
            createKey("PLAYER_REVERSE_AUDIO_CONTROLS_QUALIFIER", Boolean::class.javaObjectType)
        // The qualifier must be bound in the scope. A missing Boolean throws IllegalStateException
        // even in layouts that do not reverse the controls.
        val reverseAudioControls = scope.provideOrNull(reverseAudioControlsKey, parametersHolder)
            ?: throw IllegalStateException("No value found for type ${Boolean::class.javaObjectType}")
        if (reverseAudioControls.not()) return
        // Clears both horizontal ends of the two toggles, then connects each neighbour pair in
        // both directions, giving the start-to-end chain liveBadge, muteToggle, subtitleToggle,
        // close.
        val root = titleBar.root
        val constraintSet = ConstraintSet()
        constraintSet.clone(root)
        constraintSet.clear(titleBar.muteToggle.id, ConstraintSet.START)
        constraintSet.clear(titleBar.muteToggle.id, ConstraintSet.END)
        constraintSet.clear(titleBar.subtitleToggle.id, ConstraintSet.START)
        constraintSet.clear(titleBar.subtitleToggle.id, ConstraintSet.END)
        constraintSet.connect(titleBar.subtitleToggle.id, ConstraintSet.END, titleBar.close.id, ConstraintSet.START)
        constraintSet.connect(titleBar.subtitleToggle.id, ConstraintSet.START, titleBar.muteToggle.id, ConstraintSet.END)
        constraintSet.connect(titleBar.muteToggle.id, ConstraintSet.END, titleBar.subtitleToggle.id, ConstraintSet.START)
        constraintSet.connect(titleBar.muteToggle.id, ConstraintSet.START, titleBar.liveBadge.id, ConstraintSet.END)
        constraintSet.connect(titleBar.close.id, ConstraintSet.START, titleBar.subtitleToggle.id, ConstraintSet.END)
        constraintSet.connect(titleBar.liveBadge.id, ConstraintSet.END, titleBar.muteToggle.id, ConstraintSet.START)
        constraintSet.applyTo(root)
    }

    /**
     * Runs each one-shot action from the view model against widgets of the current view.
     */
    internal fun handleUiAction(uiAction: LiveUiAction) {
        when (uiAction) {
            is LiveUiAction.StartLivestreamPlayer -> {
                // Mutes the shared audio state before the start sequence is launched.
                if (uiAction.startMuted) {
                    audioStateObservable.mute()
                }
                startLivestreamPlayer(uiAction.providerInfo)
            }

            LiveUiAction.StopLivestreamPlayer -> stopLivestreamPlayer()

            is LiveUiAction.PrepareShopping -> {
                shoppingOverlay.prepare(
                    streamable,
                    uiAction.products,
                    parentLifecycle = lifecycle,
                    fragmentManager = childFragmentManager,
                )
            }

            is LiveUiAction.RequestShoppingHydration -> {
                // Returns from handleUiAction, so hydration is skipped when
                // isInCompactValsaRaView() is true.
                if (isInCompactValsaRaView()) return
                // Uses the fragment's lifecycle scope rather than the view's, so destroying only
                // the view does not cancel it. The hydrated products are handed back to the view
                // model.
                lifecycleScope.launch {
                    val hydratedProducts =
                        shoppingOverlay.requestHydration(uiAction.products)
                    viewModel.updateProducts(hydratedProducts)
                }
            }

            is LiveUiAction.UpdateShoppingProducts -> {
                if (isInCompactValsaRaView()) return
                shoppingOverlay.updateProducts(uiAction.products)
            }

            is LiveUiAction.ShowShoppingOverlay -> {
                shoppingOverlay.openProductList()
            }

            is LiveUiAction.ShowShoppingProductDetails -> {
                shoppingOverlay.onProductCardClicked(uiAction.product)
                // Enabled here directly, so that a back press goes to the overlay while product
                // details are open.
                onBackPressedCallback.isEnabled = true
            }

            is LiveUiAction.SubtitleOpen -> subtitleToggle.onSubtitleChanged(true)
            is LiveUiAction.SubtitleClose -> subtitleToggle.onSubtitleChanged(false)
            is LiveUiAction.HighlightProducts -> {
                shoppingOverlay.highlightProduct(uiAction.productIds)
            }

            is LiveUiAction.EnteredLivestream -> Unit
        }
    }

    /**
     * Sets every flag from the state on each emission rather than applying differences, so the
     * views follow the latest state. Keep-screen-on is skipped when the fragment has no activity.
     */
    internal fun renderUiState(binding: FwLivestreamPlayerFragmentLiveBinding, uiState: LiveUiState) {
        with(binding) {
            btnEnterLivestream.isVisible = uiState.isEnterBtnVisible
            titleBar.viewerCount.isVisible = uiState.isTitleVisible
            heart.isVisible = uiState.isHeartVisible
            chatInput.isVisible = uiState.isChatInputVisible
            emojisView.isVisible = uiState.isChatEmojisVisible
            messageListView.isVisible = uiState.isChatMessagesVisible
            pinnedMessage.isVisible = uiState.isPinnedMessageVisible
            updateUsername.isVisible = uiState.isUpdateNameVisible
            highlightProducts.isVisible = uiState.isHighlightedProductsVisible
            pollView.isVisible = uiState.isPollVisible
            questionView.isVisible = uiState.isQuestionVisible
            shoppingBag.isVisible = uiState.isShoppingBagVisible
            bottomButtonsContainer.isVisible = uiState.isBottomButtonsVisible
            previousNextVideoLayout.root.isVisible = uiState.isSwipeAllowed
            liveTranscriptionView.isVisible = uiState.isLiveCaptionVisible
            titleBar.liveBadge.isVisible = uiState.isBadgeVisible
            titleBar.more.init(streamable.logo, !uiState.isBadgeVisible)
            activity?.toggleKeepScreenOn(uiState.keepScreenOn)
        }
    }

    /**
     * Tracks an impression only when three conditions hold: this fragment's streamable is the
     * visible element, the activity is at least RESUMED or in picture-in-picture mode, and the
     * shared view model has a newest visible playable. Each qualifying emission sends one
     * orchestrator impression, then an impression event and a creative-view event, both tagged
     * with playId.
     */
    internal fun handleVisibilityChanged(visibleElementId: String) {
        val isVisible = streamable.id == visibleElementId
        val isResumedOrManualOverlayMode =
            (activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: false) ||
                requireActivity().isInPictureInPictureMode

        val lastVisibleFeedItem = playerSharedViewModel.newestVisiblePlayable

        if (isVisible && isResumedOrManualOverlayMode && lastVisibleFeedItem != null) {
            playerOrchestrator.onPlayerVideoImpression(lastVisibleFeedItem)
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoImpression(
                    lastVisibleFeedItem,
                    playId,
                ),
            )
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoCreativeView(
                    lastVisibleFeedItem,
                    playId,
                ),
            )
        }
    }

    override fun onStart() {
        super.onStart()

        if (initializationSkipped) return
        viewModel.onStart()
    }

    override fun onPause() {
        super.onPause()

        if (initializationSkipped) return

        // With isInCompactValsaRaView() true, the stop signal is sent on pause; otherwise onStop
        // sends it, so only one of the two calls onStopped per cycle.
        if (isInCompactValsaRaView()) viewModel.onStopped()
    }

    override fun onStop() {
        super.onStop()

        if (initializationSkipped) return
        if (isInCompactValsaRaView().not()) viewModel.onStopped()
    }

    override fun onDetach() {
        // Undoes the registrations made in onCreate and onAttach: the accessibility listener and
        // the back callback.
        removeAccessibilityListener()
        super.onDetach()
        onBackPressedCallback.remove()
    }

    override fun onDestroyView() {
        // Releases the player, the transcription view, the keyboard helper and the overlay while
        // binding is still readable, then clears _binding. Any later binding access throws.
        livestreamPlayer?.destroy()
        livestreamPlayer = null
        binding.liveTranscriptionView.destroy()
        keyboardUtils?.destroy()
        shoppingOverlay.destroy()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Reads scope, which builds the lazy scope on first access, so it is valid only after onCreate
     * has set streamableId.
     */
    private val initializationSkipped get() = scope.parentScope == null

    /**
     * Launches in the current view lifecycle scope. When no view exists,
     * viewLifecycleOwnerLiveData holds null and the change is ignored.
     */
    private val accessibilityStateChangeListener =
        AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                handleAccessibilityStateChanged(enabled)
            }
        }

    /**
     * Built once on first access. streamableId must already be set, and isRestreamEvent falls back
     * to false if unset.
     */
    override val scope: DiScope by lazy {
        livestreamLiveScope(
            getVideoId(),
            streamableId,
            isRestreamEvent ?: false,
        )
    }

    override fun onPreviousVideoClicked() = viewModel.onPreviousClicked()

    override fun onNextVideoClicked() = viewModel.onNextClicked()

    companion object {
        private const val STREAMABLE_ID_ARG = "STREAMABLE_ID_ARG"
        private const val IS_RESTREAM_ARG = "IS_RESTREAM_ARG"
        // Stores the parent scope id, streamable id, video id and restream flag as arguments.
        // DI_PARENT_SCOPE_ID_ARG and VIDEO_ID_ARG are written as string literals, while the other
        // two keys use the constants that onCreate reads.
        fun newInstance(
            parentScopeId: String,
            streamableId: String,
            videoId: String,
            isRestream: Boolean,
        ): LiveFragment = LiveFragment().apply {
            arguments = Bundle().apply {
                putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putString(STREAMABLE_ID_ARG, streamableId)
                putString("VIDEO_ID_ARG", videoId)
                putBoolean(IS_RESTREAM_ARG, isRestream)
            }
        }
    }
}
