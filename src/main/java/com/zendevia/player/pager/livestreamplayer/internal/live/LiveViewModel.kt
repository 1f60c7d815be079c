/*
 * Runs one livestream page of the player. It keeps a sealed State (Loading, Failed, Ended,
 * Live.NotEntered, Live.Entered) in a StateFlow, combines it with the product list into
 * LiveUiState, and hands one-off LiveUiAction commands to a shared flow exposed as uiAction.
 * onViewCreated wires every collector: status events, product, sold-out and highlight events,
 * streamers, visibility, captions, shared actions, polls, questions, usernames, network and
 * restream history. All of them run in viewModelScope. Visibility changes and changed status
 * payloads call startLivestreamPlayer, which moves to Loading and asks for playback; the player
 * answers through onLivestreamStarted or onLivestreamStartFailed. Tracking calls build a payload
 * from the feed element looked up again by id, the time since the parsed start date, and the
 * highlighted products, poll and question.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.analyticsevents.player.VideoEngagedEvent
import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.LivestreamWebSocketDisconnectResult
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.common.Interaction
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.common.player.PlayerVersion
import com.zendevia.common.product.Product
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaEnteredLivestreamController
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTracker
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEventsMapper
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.LoadReplayCachesUseCase
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamEventRepository
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventTrackingPayload
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameObserver
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.LogoConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Helper objects such as SwipeStateUpdater, the event collectors, ConnectionChangesHandler and
 * RestreamEventProceeder are built with this instance and run on its scope. The internal members
 * are the state that such code in the same module can reach, so renaming or narrowing them affects
 * more than this class.
 */
@Suppress("TooManyFunctions", "LongParameterList", "LargeClass")
internal class LiveViewModel(
    private val version: PlayerVersion = PlayerVersion.V1,
    internal val streamable: Streamable,
    private val videoInfo: VideoInfo,
    private val playerSharedViewModel: PlayerSharedViewModel,
    private val livestreamStatusDataSource: LivestreamStatusDataSource,
    internal val livestreamWebSocketController: LivestreamWebSocketController,
    private val updateProductEventsRepository: UpdateProductEventsRepository,
    private val activeStreamersRepository: ActiveStreamersRepository,
    private val usernameRepository: UsernameRepository,
    private val soldOutProductEventsRepository: SoldOutProductEventsRepository,
    private val highlightProductEventsRepository: HighlightProductEventsRepository,
    internal val logger: LivestreamLogger,
    private val eventTracker: EventTracker,
    private val livestreamEventPayloadBuilder: LivestreamEventPayloadBuilder,
    private val timeHelper: TimeHelper,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val subtitleHelper: SubtitleHelper,
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val valsaRaObservable: ValsaRaObservable,
    private val fullscreenStateHolder: FullscreenStateHolder,
    private val valsaRaEnteredLivestreamsController: ValsaRaEnteredLivestreamController,
    internal val audioStateObservable: AudioStateObservable,
    internal val pipObservable: PipObservable,
    internal val embedInstanceId: String,
    private val playId: String,
    private val logoConfig: LogoConfig,
    private val observePollsUseCase: ObservePollUseCase,
    private val observeQuestionUseCase: ObserveQuestionUseCase,
    private val progressTracker: LivestreamProgressTracker,
    private val networkMonitor: NetworkMonitor,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val isHideTapToEnter: Boolean,
    internal val restreamEventRepository: RestreamEventRepository,
) : ViewModel() {
    // Starts as the streamable's provider info. Only updateProviderInfo replaces it, and only when
    // a status event carries a payload different from the stored one. startLivestreamPlayer always
    // sends the value held at the time of the call.
    private var providerInfo: LivestreamProviderInfo = streamable.providerInfo
    // Seeded from the streamable and then replaced by updateProducts and the sold-out handlers.
    // uiState combines it with state, and observeProductStatus watches it, so every write here can
    // also change the UI and shopping.
    internal val products = MutableStateFlow(streamable.products)

    // This class only reads these three when building tracking payloads. They start empty or null,
    // and nothing in the methods below assigns them.
    internal var highlightedProducts: MutableList<LivestreamProduct> = mutableListOf()
    internal var highlightedPoll: Interaction.Poll? = null
    internal var highlightedQuestion: Interaction.Question? = null

    // Holds the internal ids of products the host has disabled. It exists beside the
    // isDisabledByHost flags so that updateProducts can reapply the flag to freshly delivered
    // lists. onHighlightedProductClicked also checks it before opening product details.
    internal val disabledEntityIds: MutableSet<String> = mutableSetOf()

    // Replaced as a whole set each time the repository flow emits; it is never merged with earlier
    // values.
    private val _activeStreamers = MutableStateFlow<Set<LivestreamStreamer>>(emptySet())
    val activeStreamers: StateFlow<Set<LivestreamStreamer>> = _activeStreamers

    // Every instance starts in Loading with no interaction shown, and uiState shows the loading
    // indicator until the player reports back.
    private val state = MutableStateFlow<State>(State.Loading())
    // Created with no replay, so an action emitted while nothing collects uiAction is not kept for
    // a later collector. sendUiAction launches a coroutine per call, so code inside state.update
    // lambdas can send without suspending.
    internal val _uiAction = MutableSharedFlow<LiveUiAction>()
    val uiAction: SharedFlow<LiveUiAction> = _uiAction

    // Recomputed whenever state or products change, and started eagerly, so it holds the default
    // LiveUiState only until the first combine runs. The badge flag is false only when the logo
    // config shows a logo and the streamable has a non-empty logo. For example, showLogo true with
    // a logo value gives false, and showLogo false gives true.
    val uiState: StateFlow<LiveUiState> = combine(state, products) { living, products ->
        living.toLiveUiState(version, !(logoConfig.showLogo && !streamable.logo.isNullOrEmpty()), products)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, LiveUiState())

    // No method in this class reads or writes these two flags.
    internal var wasShoppingInit = false
    internal var wasMutedBeforeDetached = false
    // Holds the single polling loop started by startProgressTracking. Because that method cancels
    // the previous job first, at most one loop runs at a time.
    private var progressTrackingJob: Job? = null

    // Marks the livestream as exited, drops username observing, stops playback and progress
    // tracking, then disconnects the WebSocket. Both disconnect results are only logged, and
    // neither one changes what happens next.
    override fun onCleared() {
        valsaRaEnteredLivestreamsController.onLivestreamExited(streamable.id)
        stopUsernameObserving()
        stopLivestreamPlayer()
        stopProgressTracking()
        when (livestreamWebSocketController.disconnect()) {
            LivestreamWebSocketDisconnectResult.Success -> {
                logger.d("${streamable.id} - Livestream WebSocket disconnected")
            }
            LivestreamWebSocketDisconnectResult.Failure.NoConnection -> {
                logger.w("${streamable.id} - No connection to disconnect livestream WebSocket")
            }
        }
        progressTracker.stopTracking()
        super.onCleared()
    }

    @Suppress("ComplexMethod")
    fun onViewCreated() {
        // Each call launches a fresh set of collectors on viewModelScope without cancelling
        // earlier ones, so calling it twice doubles every subscription, including the WebSocket
        // connect.
        observeStatusEvents()
        observeUpdateProductsEvents()
        observeStreamerEvents()
        observeDisabledProductEvents()
        observeHighlightedProductEvents()
        observeVisibilityChanges()
        observeLiveCaptionChanges()
        observeSharedViewModelActions()
        observePolls()
        observeQuestions()
        observeUpdateUsername()
        // Every distinct state value goes to SwipeStateUpdater, which ties swipe locking to the
        // state. StateFlow skips values equal to the current one, so a repeated equal state sends
        // no extra lock request.
        state.onEach(SwipeStateUpdater(this)).launchIn(viewModelScope)
        connectWebSocket()
        observerConnectionChanges()
        observeProductStatus()
        handleRestreamEvent()
    }

    // Showing always sets GIVE_AWAY, whatever was shown before. Hiding resets to NONE only while
    // GIVE_AWAY is current. Otherwise the non-local return leaves the whole function and nothing
    // is written. Example: with state Entered and POLL current, hiding the giveaway keeps POLL.
    // The when lists each state type because each data class has its own copy.
    fun onGiveawayVisibilityChanged(isVisible: Boolean) {
        state.update {
            if (isVisible || it.interactionState == InteractionState.GIVE_AWAY) {
                val interactionState = if (isVisible) {
                    InteractionState.GIVE_AWAY
                } else {
                    InteractionState.NONE
                }
                when (it) {
                    is State.Loading -> it.copy(interactionState = interactionState)
                    is State.Ended -> it.copy(interactionState = interactionState)
                    is State.Failed -> it.copy(interactionState = interactionState)
                    is State.Live.NotEntered -> it.copy(interactionState = interactionState)
                    is State.Live.Entered -> it.copy(interactionState = interactionState)
                }
            } else {
                return
            }
        }
    }

    // Same rule as onGiveawayVisibilityChanged, keyed on TRIVIA_GIVE_AWAY. Hiding only clears the
    // interaction state when trivia is the one currently shown.
    fun onTriviaGiveawayVisibilityChanged(isVisible: Boolean) {
        state.update {
            if (isVisible || it.interactionState == InteractionState.TRIVIA_GIVE_AWAY) {
                val interactionState = if (isVisible) {
                    InteractionState.TRIVIA_GIVE_AWAY
                } else {
                    InteractionState.NONE
                }
                when (it) {
                    is State.Loading -> it.copy(interactionState = interactionState)
                    is State.Ended -> it.copy(interactionState = interactionState)
                    is State.Failed -> it.copy(interactionState = interactionState)
                    is State.Live.NotEntered -> it.copy(interactionState = interactionState)
                    is State.Live.Entered -> it.copy(interactionState = interactionState)
                }
            } else {
                return
            }
        }
    }

    // Resumes only if this page is the visible element and the compact check passes. A page that
    // is stopped while off screen stays Ended until its visibility changes.
    fun onStart() {
        if (streamable.id == playerSharedViewModel.visibleElementId.value && shouldResumeIfValsaRa()) {
            startLivestreamPlayer()
        }
    }

    // Moves the state to Ended and sends the stop action, even when the player is still in
    // Loading.
    fun onStopped() {
        stopLivestreamPlayer()
    }

    // The navigation handlers forward to the shared view model with a playable built from the
    // streamable and this page's playId. onMoreClicked is different and passes the streamable
    // itself.
    fun onNextClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnNextClicked(streamable.toPlayable(), playId))
    }

    fun onPreviousClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPrevClicked(streamable.toPlayable(), playId))
    }

    fun onCloseClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnCloseClicked(streamable.toPlayable(), playId))
    }

    fun onFullScreenClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked(streamable.toPlayable(), playId))
    }

    fun onMoreClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnMoreClicked(streamable))
    }

    fun onPipClicked() {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnPipClicked(streamable.toPlayable(), playId))
    }

    // The livestream is marked entered and the progress tracker starts before the state is
    // checked. In the compact ValsaRa view, the method only requests fullscreen and the state
    // stays NotEntered. Otherwise only NotEntered becomes Entered, taking the current caption
    // flag. Any other state returns from the function, which skips hydration, StartActiveWatch,
    // UserJoined and the EnteredLivestream action.
    fun onEnterLivestreamClicked() {
        valsaRaEnteredLivestreamsController.onLivestreamEntered(streamable.id)
        viewModelScope.launch {
            progressTracker.startTracking(streamable, EnterLivestreamEventTracker(this@LiveViewModel))
        }
        if (isValsaRaCompactView()) {
            playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnFullScreenClicked(streamable.toPlayable(), playId))
        } else {
            state.update {
                when (it) {
                    is State.Loading,
                    is State.Ended,
                    is State.Failed,
                    is State.Live.Entered -> return

                    is State.Live.NotEntered -> it.copyAsEntered(isLiveCaptionOn = subtitleHelper.subtitleStateFlow.value.isLiveCaptionOn)
                }
            }
            // Shopping hydration is requested only when there are products to hydrate. An empty
            // list sends nothing here.
            if (products.value.isNotEmpty()) {
                sendUiAction(LiveUiAction.RequestShoppingHydration(products = products.value))
            }
            trackLivestreamEvent(LivestreamEvent.StartActiveWatch)
            hostAppAnalyticsReporter.report(LivestreamAnalyticEvent.UserJoined(videoInfo = videoInfo))
            sendUiAction(LiveUiAction.EnteredLivestream)
        }
    }

    // Asks the provider fresh on each call. Live states copy this value only at the moment they
    // are created.
    internal fun isValsaRaCompactView() = valsaRaCompactStateProvider.isInCompactValsaRaView()

    // Fullscreen is tracked per embed instance, so the answer is for this page's embedInstanceId.
    fun isFullScreen(): Boolean {
        return fullscreenStateHolder.isFullscreen(embedInstanceId)
    }

    fun onHeartSent() {
        trackLivestreamEvent(LivestreamEvent.SendHeart)
    }

    // The shopping overlay opens only for a viewer who has entered. In every other state the click
    // is ignored.
    fun onShoppingBagClicked() {
        val state = state.value

        when (state) {
            is State.Loading,
            is State.Ended,
            is State.Failed,
            is State.Live.NotEntered -> return

            is State.Live.Entered -> {
                sendUiAction(LiveUiAction.ShowShoppingOverlay)
            }
        }
    }

    // The shared view model handles the event first. Then the same event is mapped to a tracking
    // event with this page's playId and the current livestream payload.
    fun onShoppingEvent(event: ShoppingEvent, feedElement: FeedElement) {
        playerSharedViewModel.handleShoppingEvent(event, feedElement)
        eventTracker.track(
            with(ShoppingEventsMapper) {
                event.toTrackingEvent(
                    feedElement,
                    playId,
                    getLivestreamTrackingPayload(),
                )
            },
        )
    }

    // Ignored while in either Live state. From Loading, Failed or Ended, it sends
    // StartLivestreamPlayer with the current providerInfo and returns to Loading, keeping the
    // interaction state. Calling it again while in Loading sends another start action.
    // StartActiveWatch and UserJoined are reported only when leaving Ended while isEntered()
    // holds, which is the case when playback resumes for a viewer who had entered.
    internal fun startLivestreamPlayer(restartMuted: Boolean = false) {
        state.update {
            when (it) {
                is State.Live.NotEntered,
                is State.Live.Entered -> return

                is State.Loading,
                is State.Failed,
                is State.Ended -> {
                    if (it is State.Ended && isEntered()) {
                        trackLivestreamEvent(LivestreamEvent.StartActiveWatch)
                        hostAppAnalyticsReporter.report(LivestreamAnalyticEvent.UserJoined(videoInfo))
                    }

                    sendUiAction(LiveUiAction.StartLivestreamPlayer(providerInfo = providerInfo, restartMuted))

                    State.Loading(interactionState = it.interactionState)
                }
            }
        }
    }

    // UserLeft is reported only if the viewer was in Entered at the time. The state then becomes
    // Ended from any state, so onLivestreamStarted can later pick Entered or NotEntered again.
    private fun stopLivestreamPlayer() {
        val state = state.value
        if (state is State.Live.Entered) {
            hostAppAnalyticsReporter.report(LivestreamAnalyticEvent.UserLeft(videoInfo))
        }
        progressTracker.stopTracking()
        sendUiAction(LiveUiAction.StopLivestreamPlayer)
        this.state.update { State.Ended(interactionState = it.interactionState) }
    }

    @Suppress("ComplexMethod")
    fun onLivestreamStartFailed(joinChannelResult: LivestreamJoinChannelResult) {
        logger.w("Unable to join channel! $joinChannelResult")
        state.update { State.Failed(it.interactionState) }
    }

    @Suppress("ComplexMethod")
    fun onLivestreamStarted() {
        state.update {
            when (it) {
                is State.Live.NotEntered,
                is State.Live.Entered -> return

                is State.Loading,
                is State.Failed,
                is State.Ended -> {
                    if (isEntered()) {
                        viewModelScope.launch {
                            progressTracker.startTracking(streamable, LivestreamStartedEventTracker(this@LiveViewModel))
                        }
                        State.Live.Entered(
                            interactionState = it.interactionState,
                            isLiveCaptionOn = subtitleHelper.subtitleStateFlow.value.isLiveCaptionOn,
                            isInCollapsedValsaRa = isValsaRaCompactView(),
                        )
                    } else {
                        State.Live.NotEntered(
                            interactionState = it.interactionState,
                            isInCollapsedValsaRa = isValsaRaCompactView(),
                        )
                    }
                }
            }
        }
    }

    // Same show or clear rule as the giveaway handler, keyed on POLL.
    fun onPollVisibilityChanged(isVisible: Boolean) {
        state.update {
            if (isVisible || it.interactionState == InteractionState.POLL) {
                val interactionState = if (isVisible) {
                    InteractionState.POLL
                } else {
                    InteractionState.NONE
                }
                when (it) {
                    is State.Loading -> it.copy(interactionState = interactionState)
                    is State.Ended -> it.copy(interactionState = interactionState)
                    is State.Failed -> it.copy(interactionState = interactionState)
                    is State.Live.NotEntered -> it.copy(interactionState = interactionState)
                    is State.Live.Entered -> it.copy(interactionState = interactionState)
                }
            } else {
                return
            }
        }
    }

    // Same show or clear rule as the giveaway handler, keyed on QUESTION.
    fun onQuestionVisibilityChanged(isVisible: Boolean) {
        state.update {
            if (isVisible || it.interactionState == InteractionState.QUESTION) {
                val questionInteractionState = if (isVisible) {
                    InteractionState.QUESTION
                } else {
                    InteractionState.NONE
                }
                when (it) {
                    is State.Loading -> it.copy(interactionState = questionInteractionState)
                    is State.Ended -> it.copy(interactionState = questionInteractionState)
                    is State.Failed -> it.copy(interactionState = questionInteractionState)
                    is State.Live.NotEntered -> it.copy(interactionState = questionInteractionState)
                    is State.Live.Entered -> it.copy(interactionState = questionInteractionState)
                }
            } else {
                return
            }
        }
    }

    // Chat focus is only kept for Entered. In other states the call returns, so focus reported
    // before entering is not remembered.
    fun onChatInputFocusChanged(hasFocus: Boolean) {
        state.update {
            when (it) {
                is State.Loading,
                is State.Ended,
                is State.Failed,
                is State.Live.NotEntered -> return

                is State.Live.Entered -> it.copy(chatState = if (hasFocus) State.Live.Entered.ChatState.FOCUSED else State.Live.Entered.ChatState.NOT_FOCUSED)
            }
        }
    }

    // Tracking only: the answer goes to the event tracker with the current payload, and state is
    // left as it is.
    fun onPollInteractionAnswered(interactionId: String, selectedOption: String) {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitPollResponse(
                streamable = streamable.toPlayable(),
                playId = playId,
                interactionId = interactionId,
                selectedOption = selectedOption,
                livestreamTrackingPayload = getLivestreamTrackingPayload(),
            ),
        )
    }

    // Maps the question answer fields, including whether an email was required and whether one was
    // supplied, onto the tracking event.
    fun onQuestionInteractionAnswered(payload: QuestionAnswerTracking) {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitQuestionResponse(
                streamable = streamable.toPlayable(),
                playId = playId,
                livestreamTrackingPayload = getLivestreamTrackingPayload(),
                interactionId = payload.questionId,
                response = payload.answer,
                isEmailRequired = payload.emailRequired,
                isEmailSupplied = payload.emailProvided,
            ),
        )
    }

    // The link prompt is sent as the response field of the tracking event.
    fun onLinkInteractionClick(payload: LinkEventTrackingPayload) {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitLinkInteraction(
                streamable = streamable.toPlayable(),
                playId = playId,
                livestreamTrackingPayload = getLivestreamTrackingPayload(),
                interactionId = payload.interactionId,
                response = payload.prompt,
            ),
        )
    }

    fun onChatMessageSent() {
        trackLivestreamEvent(LivestreamEvent.SendChat)
    }

    // Forwards the highlighted ids in both Live states, so highlights show before the viewer
    // enters. Before the stream is live, the ids are dropped.
    fun onHighlightedProducts(productIds: List<String>) {
        val state = state.value

        when (state) {
            is State.Loading,
            is State.Ended,
            is State.Failed -> return

            is State.Live.NotEntered,
            is State.Live.Entered -> {
                sendUiAction(LiveUiAction.HighlightProducts(productIds = productIds))
            }
        }
    }

    // Outside Entered, the return leaves the function before the tracking call, so only clicks
    // made while entered are tracked. Inside Entered the click is always tracked, but details open
    // only for an available product whose id is not in disabledEntityIds. A missing business store
    // is tracked as an empty id.
    fun onHighlightedProductClicked(product: Product) {
        val state = state.value

        when (state) {
            is State.Loading,
            is State.Ended,
            is State.Failed,
            is State.Live.NotEntered -> return

            is State.Live.Entered -> {
                if (product.isAvailable && !disabledEntityIds.contains(product.internalId)) {
                    sendUiAction(LiveUiAction.ShowShoppingProductDetails(product))
                }
            }
        }

        trackLivestreamEvent(
            LivestreamEvent.ClickedHighlightedProduct(
                businessStoreId = product.businessStore?.id.orEmpty(),
                currencyCode = product.currency,
            ),
        )
    }

    // Swipe is locked while Entered and unlocked in every other state, so the pager cannot leave a
    // page the viewer has entered.
    internal fun updateSwipeState(state: State) {
        val event = if (state is State.Live.Entered) {
            PlayerSharedViewModel.UiEvent.OnSwipeLockRequired
        } else {
            PlayerSharedViewModel.UiEvent.OnSwipeUnLockRequired
        }

        playerSharedViewModel.onEvent(event)
    }

    // Connects once in its own coroutine. Each failure kind is only logged, and nothing here
    // retries.
    internal fun connectWebSocket() {
        viewModelScope.launch {
            logger.i("${streamable.id} - Subscribing livestream WebSocket")
            val result = livestreamWebSocketController.connect()
            when (result) {
                LivestreamWebSocketConnectResult.Success -> {
                    logger.d("${streamable.id} - Subscribed livestream WebSocket")
                }

                is LivestreamWebSocketConnectResult.Failure.ConnectionRejected -> {
                    logger.e("${streamable.id} - Error subscribing livestream WebSocket - Reason: connection rejected ${result.cause}")
                }

                LivestreamWebSocketConnectResult.Failure.ConnectionTimeout -> {
                    logger.e("${streamable.id} - Error subscribing livestream WebSocket - Reason: connection time out")
                }

                LivestreamWebSocketConnectResult.Failure.NoConnectionError -> {
                    logger.e("${streamable.id} - Error subscribing livestream WebSocket - Reason: no connection error")
                }

                LivestreamWebSocketConnectResult.Failure.UnknownConnectionError -> {
                    logger.e("${streamable.id} - Error subscribing livestream WebSocket - Reason: connection unknown error")
                }
            }
        }
    }

    // Requires this embed to be fullscreen and either the controller marks the stream entered or
    // isHideTapToEnter is set. Example: with isHideTapToEnter true and fullscreen on, the viewer
    // counts as entered without tapping. When not fullscreen, the result is false either way.
    private fun isEntered(): Boolean {
        return fullscreenStateHolder.isFullscreen(embedInstanceId) &&
            (valsaRaEnteredLivestreamsController.isEntered(streamable.id) || isHideTapToEnter)
    }

    private fun stopUsernameObserving() {
        logger.i("Stop observing username changes")
        usernameRepository.destroy()
    }

    // All actions passed in one call go to a single UiActionSender inside one launched coroutine.
    internal fun sendUiAction(vararg uiAction: LiveUiAction) {
        viewModelScope.launch {
            UiActionSender(uiAction, this@LiveViewModel).send()
        }
    }

    // Returns false only when ValsaRa is fullscreen and the compact view is active at the same
    // time. Every other combination allows playback to resume.
    private fun shouldResumeIfValsaRa(): Boolean {
        return !valsaRaObservable.isInFullscreen || !valsaRaCompactStateProvider.isInCompactValsaRaView()
    }

    private fun observeStatusEvents() {
        // Null events are skipped. CompleteLivestream is forwarded to the shared view model, and
        // then only Activated and Paused go on to the payload handling below.
        livestreamStatusDataSource.statusEventFlow
            .filterNotNull()
            .onEach { event ->
                logger.v("${streamable.id} - Livestream status change event: $event")

                if (event is LivestreamStatusEvent.CompleteLivestream) {
                    playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnLivestreamCompleted(streamable))
                }

                if (event !is LivestreamStatusEvent.Activated && event !is LivestreamStatusEvent.Paused) {
                    return@onEach
                }

                // The payload is stored whether or not the element is visible, so the next start
                // uses it.
                val isPayloadUpdated = when (event) {
                    is LivestreamStatusEvent.Activated -> updateProviderInfo(event.payload)
                    is LivestreamStatusEvent.Paused -> updateProviderInfo(event.payload)
                    else -> false
                }

                // A restart is only requested when the payload changed and the element is visible.
                // startLivestreamPlayer ignores it while the state is Live, so a new payload then
                // only takes effect on a later start.
                if (isPayloadUpdated && streamable.id == playerSharedViewModel.visibleElementId.value) {
                    startLivestreamPlayer()
                }
            }
            .launchIn(viewModelScope)
    }

    // Nulls, empty lists and a list equal to the previous one are dropped before updateProducts
    // reapplies the disabled flags.
    private fun observeUpdateProductsEvents() {
        viewModelScope.launch {
            updateProductEventsRepository.updateProductsEventsFlow
                .filterNotNull()
                .filter { updatedProducts -> updatedProducts.isNotEmpty() }
                .distinctUntilChanged()
                .collect { updatedProducts ->
                    updateProducts(updatedProducts)
                }
        }
    }

    // Event types other than Disabled, Enabled and Reset are ignored.
    private fun observeDisabledProductEvents() {
        soldOutProductEventsRepository.soldOutProductEventFlow
            .filterNotNull()
            .onEach { disabledProductEvent ->
                if (disabledProductEvent is SoldOutProductEvent.SingleProduct.Disabled) {
                    handleDisableProduct(disabledProductEvent)
                } else if (disabledProductEvent is SoldOutProductEvent.SingleProduct.Enabled) {
                    handleEnableProduct(disabledProductEvent)
                } else if (disabledProductEvent is SoldOutProductEvent.Reset) {
                    handleResetDisabledProduct(disabledProductEvent)
                }
            }.launchIn(viewModelScope)
    }

    // Matches product.internalId against the event's product id. The id is recorded only if that
    // product is in the current list. A product disabled while absent is therefore not flagged
    // when it later arrives through updateProducts.
    private fun handleDisableProduct(event: SoldOutProductEvent.SingleProduct.Disabled) =
        products.update { products ->
            products.map { product ->
                if (product.internalId == event.product.id) {
                    disabledEntityIds.add(product.internalId)
                    product.copy(isDisabledByHost = true)
                } else {
                    product
                }
            }
        }

    // Removes the id only when a matching product is in the current list. If the product is
    // absent, its id stays in disabledEntityIds.
    private fun handleEnableProduct(event: SoldOutProductEvent.SingleProduct.Enabled) =
        products.update { products ->
            products.map { product ->
                if (product.internalId == event.product.id) {
                    disabledEntityIds.remove(event.product.id)
                    product.copy(isDisabledByHost = false)
                } else {
                    product
                }
            }
        }

    // Rebuilds the disabled set from scratch against the current products only. Example: with
    // products A, B and C and a reset listing B, the set becomes {B}, B is flagged, and A and C
    // are cleared. A hydration request with the new list follows.
    private fun handleResetDisabledProduct(event: SoldOutProductEvent.Reset) =
        products.update { products ->
            disabledEntityIds.clear()
            products.map { product ->
                val isDisabled = event.disabledProducts.any { it.id == product.internalId }
                if (isDisabled) {
                    disabledEntityIds.add(product.internalId)
                }
                product.copy(isDisabledByHost = isDisabled)
            }
        }.also {
            sendUiAction(LiveUiAction.RequestShoppingHydration(products.value))
        }

    private fun handleRestreamEvent() {
        // Requires the streamable to be a Livestream, since any other Streamable makes this cast
        // throw. For a restream, the history is loaded, and unless loading failed the repository
        // is moved to the current live duration. Progress ticks then drive RestreamEventProceeder.
        if ((streamable as Livestream).isReStreamEvent) {
            viewModelScope.launch {
                val loadResult = restreamEventRepository.loadActionsHistory()
                if (loadResult !is LoadReplayCachesUseCase.Result.Failed) {
                    val seekPosition = getLiveDuration()
                    restreamEventRepository.resetTo(seekPosition)
                    startProgressTracking(RestreamEventProceeder(this@LiveViewModel))
                }
            }
        }
    }

    // Only HighlightProductEvent values reach the collector. Other types on the flow are filtered
    // out.
    private fun observeHighlightedProductEvents() {
        viewModelScope.launch {
            highlightProductEventsRepository.highlightProductEventsFlow.filterIsInstance<HighlightProductEvent>()
                .collect(HighlightedProductEventCollector(this@LiveViewModel))
        }
    }

    // Polls and questions each get their own collector in a separate coroutine.
    private fun observePolls() {
        viewModelScope.launch {
            observePollsUseCase().collect(PollEventCollector(this@LiveViewModel))
        }
    }

    private fun observeQuestions() {
        viewModelScope.launch {
            observeQuestionUseCase().collect(QuestionEventCollector(this@LiveViewModel))
        }
    }

    // The first value the flow emits after subscription is skipped, so only later username updates
    // reach the collector.
    private fun observeUpdateUsername() {
        viewModelScope.launch {
            UpdateUsernameObserver.updateUsernameFlow
                .drop(1)
                .collect(UsernameStateCollector(this@LiveViewModel))
        }
    }

    private fun observeVisibilityChanges() {
        // Each emission is compared with this page's id, so every page in the pager reacts to
        // every visibility change.
        playerSharedViewModel.visibleElementId
            .onEach { visibleElementId ->
                onVisibilityChanged(isVisible = streamable.id == visibleElementId)
            }
            .launchIn(viewModelScope)
    }

    private fun observeLiveCaptionChanges() {
        // Only Entered takes the caption flag. For other states the return skips the write, and
        // Entered reads the current caption value when it is created instead.
        subtitleHelper.subtitleStateFlow
            .onEach { subtitleState ->
                state.update {
                    when (it) {
                        is State.Loading,
                        is State.Ended,
                        is State.Failed,
                        is State.Live.NotEntered -> return@onEach

                        is State.Live.Entered -> {
                            val isLiveCaptionOn = subtitleState.isLiveCaptionOn
                            it.copy(isLiveCaptionOn = isLiveCaptionOn)
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun observeStreamerEvents() {
        logger.i("${streamable.id} - Subscribing to streamers events")
        // The repository's set is mirrored as it is into activeStreamers for the UI.
        activeStreamersRepository.getActiveStreamersFlow()
            .onEach { activeStreamers ->
                logger.d("Observing joined streamers activeStreamers: $activeStreamers")
                _activeStreamers.value = activeStreamers
            }
            .launchIn(viewModelScope)
    }

    private fun observeSharedViewModelActions() {
        viewModelScope.launch {
            // A new SharedViewModelActionCollector is built for each action received.
            playerSharedViewModel.actionFlow.collect { action ->
                logger.v("${streamable.id} - Shared action received: $action")
                SharedViewModelActionCollector(this@LiveViewModel).emit(action)
            }
        }
    }

    // A hidden page is stopped. A visible page is also stopped when ValsaRa is fullscreen in
    // compact view, because shouldResumeIfValsaRa is false then.
    private fun onVisibilityChanged(isVisible: Boolean) {
        logger.i("${streamable.id} - Visibility changed: $isVisible")
        if (isVisible && shouldResumeIfValsaRa()) {
            startLivestreamPlayer()
        } else {
            stopLivestreamPlayer()
        }
    }

    // Every event is mapped and tracked. OnUserEngagedWithLiveStream also reports
    // VideoEngagedEvent to the host app, using the status of the feed element looked up by id.
    // That lookup is cast to Streamable.
    internal fun trackLivestreamEvent(event: LivestreamEvent) {
        val livestreamTrackingPayload = getLivestreamTrackingPayload()
        val livestreamEvent = with(LivestreamEventsMapper) {
            event.toTrackingEvent(
                playId = playId,
                livestreamPayload = livestreamTrackingPayload,
                playable = streamable.toPlayable(),
            )
        }
        eventTracker.track(livestreamEvent)
        if (event is LivestreamEvent.OnUserEngagedWithLiveStream) {
            viewModelScope.launch {
                hostAppAnalyticsReporter.report(
                    VideoEngagedEvent(
                        videoInfo = videoInfo,
                        livestreamStatus = (playerFeedElementRepository.getFeedElementById((streamable.id)) as Streamable).status,
                    ),
                )
            }
        }
    }

    // The streamable is looked up fresh for the current status. isActive is always
    // true.
    private fun getLivestreamTrackingPayload() = livestreamEventPayloadBuilder.build(
        streamable = playerFeedElementRepository.getFeedElementById(streamable.id) as Streamable,
        elapsedTime = getElapsedTime(),
        isActive = true,
        highlightedProducts = highlightedProducts,
        launchedPoll = highlightedPoll,
        launchedQuestion = highlightedQuestion,
    )

    // The previous loop is cancelled first, so a missing or unparseable start date leaves no
    // tracking at all. Every 500 ms the loop passes the milliseconds since start. Example: a start
    // time of 1000000 and a current time of 1003250 give 3250. Negative values, where the clock is
    // behind the start, are skipped. The loop runs until stopProgressTracking or scope
    // cancellation.
    fun startProgressTracking(
        onProgressChanged: (Long) -> Unit,
    ) {
        stopProgressTracking()
        val startAt = streamable.startedAtStr?.let { timeHelper.parseUTCDate(it) }
        if (startAt == null) {
            logger.w("${streamable.id} - Cannot start progress tracking: invalid startAt date")
            return
        }

        progressTrackingJob = viewModelScope.launch {
            while (true) {
                val currentElapsedMillis = timeHelper.currentTime() - startAt.time
                if (currentElapsedMillis >= 0L) {
                    onProgressChanged(currentElapsedMillis)
                }
                delay(500L)
            }
        }
        logger.i("${streamable.id} - Progress tracking started")
    }

    // With no job running, this only clears the field and logs.
    fun stopProgressTracking() {
        progressTrackingJob?.cancel()
        progressTrackingJob = null
        logger.i("${streamable.id} - Progress tracking stopped")
    }

    // The live duration in milliseconds is handed to TimeHelper's conversion; subtracting zero
    // leaves it unchanged.
    private fun getElapsedTime(): Double {
        val liveDuration = getLiveDuration()
        return timeHelper.millisToSecondsAndMicrosecondsPrecision(liveDuration - 0)
    }

    // Milliseconds from the parsed start to now, or 0 when no start date parses. Unlike the
    // progress loop, a start in the future gives a negative value here.
    private fun getLiveDuration(): Long {
        val startedAt = streamable.startedAtStr?.let { timeHelper.parseUTCDate(it) }
        return if (startedAt != null) {
            timeHelper.currentTime() - startedAt.time
        } else {
            0L
        }
    }

    // Returns true only when a non-null payload differs from the stored one by equality. Only then
    // is providerInfo replaced and a restart possible.
    private fun updateProviderInfo(payload: MultihostLivestreamProviderPayload?): Boolean {
        if (payload == null) return false
        return if (providerInfo.payload == payload) {
            false
        } else {
            providerInfo = providerInfo.copy(payload = payload)
            true
        }
    }

    // The disabled flag always comes from disabledEntityIds, not from the incoming products.
    // Example: with {p2} disabled, incoming p1 and p2 become p1 enabled and p2 disabled, even if
    // p1 arrived flagged.
    fun updateProducts(products: List<Product>) {
        this.products.value = products.map { product ->
            product.copy(isDisabledByHost = disabledEntityIds.contains(product.internalId))
        }
    }

    // The first distinct non-empty product list prepares shopping, later ones update it. Empty lists are ignored.
    private fun observeProductStatus() {
        // distinctUntilChanged compares lists by equality, so a new list with equal elements is
        // not delivered to the collector again.
        viewModelScope.launch {
            products
                .filter { productList -> productList.isNotEmpty() }
                .distinctUntilChanged()
                .collect(ProductStatusCollector(this@LiveViewModel))
        }
    }

    private fun observerConnectionChanges() {
        viewModelScope.launch {
            // collectLatest cancels a handler call that is still running when a newer network
            // value arrives.
            networkMonitor.networkAvailableStateFlow.collectLatest { isNetworkAvailable ->
                ConnectionChangesHandler(this@LiveViewModel)(isNetworkAvailable)
            }
        }
    }

    // Every state carries interactionState, so the visibility handlers and transitions such as
    // Loading, Ended and Failed can keep the shown interaction.
    sealed interface State {
        val interactionState: InteractionState

        /**
         * Only Loading has a default interaction state. Failed and Ended must be given the one
         * being carried over.
         */
        data class Loading(override val interactionState: InteractionState = InteractionState.NONE) : State
        data class Failed(override val interactionState: InteractionState) : State
        data class Ended(override val interactionState: InteractionState) : State

        /**
         * Nothing in this class changes isInCollapsedValsaRa after a Live state is built. It keeps
         * the compact view value from the moment of the transition.
         */
        sealed interface Live : State {
            val isInCollapsedValsaRa: Boolean

            /**
             * Defaults to collapsed when built without arguments; the transitions above always
             * pass the flag explicitly.
             */
            data class NotEntered(
                override val interactionState: InteractionState = InteractionState.NONE,
                override val isInCollapsedValsaRa: Boolean = true,
            ) : Live {
                /**
                 * Keeps the interaction and collapse flags, and chat starts unfocused through the
                 * Entered default.
                 */
                fun copyAsEntered(isLiveCaptionOn: Boolean): Entered {
                    return Entered(
                        interactionState = interactionState,
                        isLiveCaptionOn = isLiveCaptionOn,
                        isInCollapsedValsaRa = isInCollapsedValsaRa,
                    )
                }
            }

            data class Entered(
                override val interactionState: InteractionState = InteractionState.NONE,
                val isLiveCaptionOn: Boolean,
                val chatState: ChatState = ChatState.NOT_FOCUSED,
                override val isInCollapsedValsaRa: Boolean,
            ) : Live {

                enum class ChatState {
                    NOT_FOCUSED,
                    FOCUSED,
                }
            }
        }

        /**
         * Loading, Failed and NotEntered each show one main element plus the badge. Ended shows
         * the defaults, so no badge. In Entered, V1 hides the time-dependent controls while any
         * interaction is shown, and V2 hides them only when collapsed. Example: V1 with POLL, not
         * collapsed, gives isTimeVisible false, while V2 gives true.
         */
        fun toLiveUiState(version: PlayerVersion, isBadgeVisible: Boolean, products: List<Product>): LiveUiState {
            return when (this) {
                is Loading -> {
                    LiveUiState(
                        isLoadingVisible = true,
                        isWifiVisible = isBadgeVisible,
                    )
                }

                is Failed -> {
                    LiveUiState(
                        isErrorVisible = true,
                        isWifiVisible = isBadgeVisible,
                    )
                }

                is Ended -> {
                    LiveUiState()
                }

                is Live.NotEntered -> {
                    LiveUiState(
                        isEnterBtnVisible = true,
                        isWifiVisible = isBadgeVisible,
                    )
                }

                is Live.Entered -> {
                    val isTimeVisible = if (version == PlayerVersion.V1) {
                        interactionState == InteractionState.NONE && !isInCollapsedValsaRa
                    } else {
                        !isInCollapsedValsaRa
                    }
                    val isChatViewVisible = if (version == PlayerVersion.V1) {
                        chatState == Live.Entered.ChatState.FOCUSED && interactionState == InteractionState.NONE && !isInCollapsedValsaRa
                    } else {
                        chatState == Live.Entered.ChatState.FOCUSED && !isInCollapsedValsaRa
                    }
                    // Highlighted products give way to focused chat and to the collapsed ValsaRa
                    // view, in both versions.
                    val isHighlightedProductsVisible = chatState != Live.Entered.ChatState.FOCUSED && !isInCollapsedValsaRa
                    // A product with hidden null counts as visible, and an empty list gives false.
                    val isOneVisibleProduct = products.any { it.hidden != true }
                    // Flags are passed by position, one for each LiveUiState field
                    LiveUiState(
                        false,
                        false,
                        false,
                        true,
                        true,
                        true,
                        true,
                        isTimeVisible,
                        isTimeVisible,
                        isTimeVisible,
                        isChatViewVisible,
                        isHighlightedProductsVisible,
                        isTimeVisible,
                        isOneVisibleProduct,
                        true,
                        true,
                        true,
                        true,
                        isTimeVisible,
                        isInCollapsedValsaRa,
                        true,
                        isLiveCaptionOn,
                        isBadgeVisible,
                    )
                }
            }
        }
    }

    // Only one interaction is shown at a time. Each visibility handler sets its own value and
    // clears only its own.
    enum class InteractionState {
        NONE,
        POLL,
        QUESTION,
        GIVE_AWAY,
        TRIVIA_GIVE_AWAY,
    }
}
