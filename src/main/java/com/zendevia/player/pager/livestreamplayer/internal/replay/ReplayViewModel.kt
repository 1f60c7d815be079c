/*
 * Runs the replay screen of a livestream. It turns view lifecycle, visibility, picture-in-picture
 * and shopping events into `Action` commands, which the view reads from `actionFlow`. `OnUiLoaded`
 * must arrive first: it loads the replay caches, prepares the player, starts following highlight
 * events and starts the collector that builds the shopping list from `products`. Position events
 * keep `currentPosition` current, and the highlight collector keeps `highlightProduct` current.
 * Every analytics event reads both values through `getReplayTrackingPayload()` at the moment it is
 * sent.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay

import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.deal.DiscountType
import com.zendevia.channelconn.deal.LivestreamProductDeal
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.videoPlayer.AutoPlayVideoViewModel
import com.zendevia.player.common.widget.question.data.model.QuestionAnswerTracking
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.analytics.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.analytics.ReplayEventsMapper
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.LoadReplayCachesUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ProceedReplayEventsPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ResetReplayEventsToPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventTrackingPayload
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.shopping.view.ProductKeyMoment
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.yield

/**
 * Takes `Streamable`, the replay use cases, repositories, tracking helpers and picture-in-picture
 * and fullscreen state holders. It passes the ValsaRa settings on to `AutoPlayVideoViewModel`.
 */
internal class ReplayViewModel(
    internal val embedInstanceId: String,
    private val playId: String,
    internal val streamable: Streamable,
    private val loadReplayCachesUseCase: LoadReplayCachesUseCase,
    private val proceedReplayEventsPositionUseCase: ProceedReplayEventsPositionUseCase,
    private val resetReplayEventsToPositionUseCase: ResetReplayEventsToPositionUseCase,
    private val highlightProductEventsRepository: HighlightProductEventsRepository,
    private val logger: LivestreamLogger,
    private val eventTracker: EventTracker,
    private val livestreamEventPayloadBuilder: LivestreamEventPayloadBuilder,
    private val timeHelper: TimeHelper,
    internal val valsaRaCompactStateProvider: ValsaRaCompactStateProvider,
    private val valsaRaObservable: ValsaRaObservable,
    internal val detailsRepository: LivestreamDetailsRepository,
    internal val pipObservable: PipObservable,
    private val enableAutoPlayInValsaRa: Boolean,
    private val handleAppearanceManually: Boolean,
    private val playerSharedViewModel: PlayerSharedViewModel,
    private val fullscreenStateHolder: FullscreenStateHolder
) : AutoPlayVideoViewModel(
    valsaRaCompactStateProvider = valsaRaCompactStateProvider,
    valsaRaObservable = valsaRaObservable,
    enableAutoPlayInValsaRa = enableAutoPlayInValsaRa,
    handleAppearanceManually = handleAppearanceManually
) {
    /**
     * Commands for the view to carry out, emitted once each through `actionFlow`.
     */
    sealed interface Action {
        /**
         * `skipsTo` is the replay's start offset taken from `streamable.replay`, and it is null
         * when there is none.
         */
        data class Prepare(val playable: Playable, val playWhenReady: Boolean, val skipsTo: Int?) : Action

        object Play : Action
        object Pause : Action
        data class SeekTo(val seek: Int) : Action
        /**
         * Sent when a product key moment is chosen, with its start offset cut to whole units.
         */
        data class PlayWithSkipsTo(val skipsTo: Int) : Action

        object OpenShopping : Action
        object CloseShopping : Action

        /**
         * Sent once, for the first product list that has any product not hidden. After that,
         * changes travel as `UpdateShopping`.
         */
        data class PrepareShopping(
            val products: List<Product>,
            val productKeyMoments: List<ProductKeyMoment>
        ) : Action
        data class UpdateShopping(val products: List<Product>) : Action
        data class OpenProduct(val product: Product) : Action

        /**
         * Carries the full processed list, hidden products included, unlike `PrepareShopping`,
         * which drops them.
         */
        data class RequestHydration(val products: List<Product>) : Action
    }

    /**
     * Inputs from the view, all sent through `onEvent`.
     */
    sealed interface UiEvent {
        object OnUiLoaded : UiEvent
        object OnUiPaused : UiEvent
        object OnUiStopped : UiEvent
        object OnShoppingOpened : UiEvent
        object OnShoppingClosed : UiEvent

        class OnShoppingEvent(val shoppingEvent: ShoppingEvent, val feedElement: FeedElement) : UiEvent
        data class OnUiResumed(val isVisible: Boolean) : UiEvent
        data class OnUiVisibilityChanged(val isVisible: Boolean) : UiEvent

        /**
         * The position becomes `currentPosition`, which is the elapsed time in every tracking
         * payload.
         */
        data class OnProceedReplayEventPosition(val newPosition: Long) : UiEvent
        data class OnHighlightProductClicked(val product: Product) : UiEvent

        object OnShoppingBagClicked : UiEvent

        data class OnResetToReplayEventPosition(val newPosition: Long) : UiEvent
    }

    /**
     * While this is true, neither resuming nor becoming visible starts playback.
     */
    private var isShoppingOpen = false
    /**
     * Treated as milliseconds, since it passes through `millisToSecondsAndMicrosecondsPrecision`
     * for tracking.
     */
    private var currentPosition: Long = 0
    internal var isVisible: Boolean = false
    /**
     * The picture-in-picture state at the last emission. Leaving that mode while visible counts as
     * a new active watch.
     */
    internal var wasInPip = false
    /**
     * Once true, later product lists skip deal lookup and only send `UpdateShopping`.
     */
    internal var wasShoppingInit = false
    /**
     * Filled from the livestream detail. It marks products as disabled by the host and blocks
     * `OpenProduct` for them.
     */
    internal val disabledEntityIds = mutableSetOf<String>()

    /**
     * The single product reported as highlighted in tracking payloads, or null when none is
     * highlighted.
     */
    internal var highlightProduct: LivestreamProduct? = null

    private val _actionFlow = SingleEventFlow<Action>()

    /**
     * Starts from `streamable.products`, is replaced through `updateProducts`, and feeds the
     * shopping collector started in `handleUiLoaded`.
     */
    internal val products = MutableStateFlow(streamable.products)

    /**
     * Gives the view a read-only view of the private emitter.
     */
    val actionFlow: SharedFlow<Action> by ::_actionFlow

    init {
        viewModelScope.launch {
            pipObservable.isInPipModeStateFlow.collect {
                // The emitted value is ignored. The mode is asked for this `embedInstanceId`
                // itself.
                val isInPipMode = pipObservable.isInPipMode(embedInstanceId)
                // For example, the screen was in picture-in-picture, no longer is, and is visible:
                // an active watch is tracked again.
                if (!isInPipMode && isVisible && wasInPip) {
                    trackActiveWatch()
                }
                // Entering picture-in-picture while visible, and not in the compact ValsaRa view,
                // keeps playback going by sending `Play`.
                if (isInPipMode && isVisible && !valsaRaCompactStateProvider.isInCompactValsaRaView()) {
                    sendAction(Action.Play)
                }
                // Asked again, so the next emission compares against the state as it is after the
                // branches above.
                wasInPip = pipObservable.isInPipMode(embedInstanceId)
            }
        }
    }

    fun isFullScreen(): Boolean = fullscreenStateHolder.isFullscreen(embedInstanceId)

    /**
     * The shopping opened and closed events only flip `isShoppingOpen`. A shopping bag click opens
     * shopping directly.
     */
    fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.OnUiLoaded -> handleUiLoaded()
            is UiEvent.OnUiPaused -> handleUiPaused()
            is UiEvent.OnUiResumed -> handleUiResumed(event.isVisible)
            is UiEvent.OnUiStopped -> handleUiStopped()
            is UiEvent.OnProceedReplayEventPosition -> handleProceedReplayEventPosition(event.newPosition)
            is UiEvent.OnHighlightProductClicked -> handleHighlightedProductClicked(event.product)
            is UiEvent.OnShoppingBagClicked -> sendAction(Action.OpenShopping)
            is UiEvent.OnUiVisibilityChanged -> handleUiVisibilityChanged(event.isVisible)
            is UiEvent.OnResetToReplayEventPosition -> handleResetToReplayEventPosition(event.newPosition)
            is UiEvent.OnShoppingClosed -> isShoppingOpen = false
            is UiEvent.OnShoppingOpened -> isShoppingOpen = true
            is UiEvent.OnShoppingEvent -> handleShoppingEvent(event.shoppingEvent, event.feedElement)
        }
    }

    fun onReplayEvent(event: ReplayEvent) {
        // `ReplayEventsMapper` builds the tracking event from the playable, the play id and a
        // payload made now.
        val trackingEvent = with(ReplayEventsMapper) { event.toTrackingEvent(streamable.toPlayable(), playId, getReplayTrackingPayload()) }
        eventTracker.track(trackingEvent)
    }

    /**
     * Tracks a link interaction, sending the interaction id and prompt with the current replay
     * payload.
     */
    fun onLinkInteractionClick(payload: LinkEventTrackingPayload) {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitLinkInteraction(
                streamable = streamable.toPlayable(),
                playId = playId,
                livestreamTrackingPayload = getReplayTrackingPayload(),
                interactionId = payload.interactionId,
                response = payload.prompt
            )
        )
    }

    /**
     * Tracks a poll answer together with the current position and highlighted product.
     */
    fun onPollInteractionAnswered(
        interactionId: String,
        selectedOption: String
    ) {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitPollResponse(
                streamable = streamable.toPlayable(),
                playId = playId,
                selectedOption = selectedOption,
                interactionId = interactionId,
                livestreamTrackingPayload = getReplayTrackingPayload()
            )
        )
    }

    /**
     * Arguments are positional, so their order must match the constructor of
     * `SubmitQuestionResponse`.
     */
    fun onQuestionInteractionAnswered(payload: QuestionAnswerTracking) {
        eventTracker.track(
            TrackingEvent.Interactions.SubmitQuestionResponse(
                streamable.toPlayable(),
                playId,
                getReplayTrackingPayload(),
                payload.questionId,
                payload.answer,
                payload.emailRequired,
                payload.emailProvided
            )
        )
    }

    /**
     * The position is stored at once, before the use case runs in its coroutine, so tracking sent
     * right after already sees it.
     */
    private fun handleProceedReplayEventPosition(position: Long) {
        currentPosition = position

        viewModelScope.launch {
            proceedReplayEventsPositionUseCase(position)
        }
    }

    /**
     * Same as proceeding, except it calls the reset use case for the new position.
     */
    private fun handleResetToReplayEventPosition(position: Long) {
        currentPosition = position

        viewModelScope.launch {
            resetReplayEventsToPositionUseCase(position)
        }
    }

    /**
     * Stopping and pausing both only ask the view to pause.
     */
    private fun handleUiStopped() {
        sendAction(Action.Pause)
    }

    private fun handleUiPaused() {
        sendAction(Action.Pause)
    }

    private fun handleUiResumed(isVisible: Boolean) {
        // Resumes only if the view is visible, shopping is closed, the ValsaRa check allows it and
        // playback was running before the pause.
        if (isVisible && !isShoppingOpen && shouldResumeIfValsaRa() && getWasPlayingBeforeOnPause()) {
            sendAction(Action.Play)
        }
    }
    /**
     * Hiding pauses and rewinds to 0. Showing starts playback and tracks an active watch, unless
     * shopping is open or the ValsaRa conditions forbid it.
     */
    private fun handleUiVisibilityChanged(isVisible: Boolean) {
        this.isVisible = isVisible

        if (!isVisible) {
            sendAction(Action.Pause)
            sendAction(Action.SeekTo(0))
        } else {
            if (isShoppingOpen) {
                return
            }

            // In the compact ValsaRa view, playback starts only when
            // `shouldAutoPlayIfInStoryCompactMode()` allows it.
            if (shouldResumeIfValsaRa() && (!valsaRaCompactStateProvider.isInCompactValsaRaView() || shouldAutoPlayIfInStoryCompactMode())) {
                sendAction(Action.Play)
                trackActiveWatch()
            }
        }
    }

    /**
     * Keeps `highlightProduct` current. Multi-product and reset events keep only the first
     * product, or null when the list is empty; unhighlight events clear it.
     */
    private fun observeHighlightedProductEvents() {
        viewModelScope.launch {
            logger.i("${streamable.id} - Subscribing to highlight product events")
            highlightProductEventsRepository.highlightProductEventsFlow.collect { event ->
                when (event) {
                    is HighlightProductEvent.SingleProduct.Highlighted -> highlightProduct = event.product
                    is HighlightProductEvent.MultipleProduct.Highlighted -> highlightProduct = event.products.firstOrNull()
                    is HighlightProductEvent.Reset -> highlightProduct = event.highlightProducts.firstOrNull()
                    is HighlightProductEvent.SingleProduct.UnHighlighted,
                    is HighlightProductEvent.MultipleProduct.UnHighlighted -> highlightProduct = null
                }
            }
        }
    }

    /**
     * A failed cache load is only logged. Highlight observation still starts, but only after the
     * load returns.
     */
    private fun handleUiLoaded() {
        viewModelScope.launch {
            val result = loadReplayCachesUseCase()
            if (result is LoadReplayCachesUseCase.Result.Failed) {
                logger.w("Error initializing replay repositories", throwable = result.throwable)
            }

            observeHighlightedProductEvents()
        }

        val skipsTo = streamable.replay?.skipsTo
        // `playWhenReady` is false, so playback begins only through a later `Play`, such as when
        // the view becomes visible.
        sendAction(Action.Prepare(streamable.toPlayable(), false, skipsTo))

        viewModelScope.launch {
            // Empty lists are ignored, and so is the empty list the flow may start with.
            products.filter { it.isNotEmpty() }.collect { products ->
                val filteredProduct = products.filterNot { it.hidden == true }

                // If every product is hidden, `wasShoppingInit` stays false, so a later visible
                // list still gets full setup.
                if (filteredProduct.isEmpty()) {
                    return@collect
                }

                // Just refresh product list with changed products if updated
                if (wasShoppingInit) {
                    // Reads the state flow's current value rather than the collected list, hidden
                    // products removed. Deals and disabled flags are not applied on this path.
                    val updatedProduct = this@ReplayViewModel.products.value.filterNot { it.hidden == true }
                    sendAction(Action.UpdateShopping(updatedProduct))
                    return@collect
                }

                // Inject the deals into the products if available
                var deals: List<LivestreamProductDeal>? = emptyList()

                // Set before the detail fetch, so this branch runs only once even if the fetch
                // fails.
                wasShoppingInit = true
                // On any result other than `Success`, there are no deals and no disabled ids, but
                // the products are still sent.
                val detailResult = detailsRepository.getLivestreamDetail()
                if (detailResult is LivestreamDetailResult.Success) {
                    detailResult.livestreamDetail.disabledEntities.apply {
                        disabledEntityIds.addAll(map { it.entityId })
                    }
                    deals = detailResult.livestreamDetail.deals
                }

                val processed = products.map { product ->
                    val productDeal = deals?.firstOrNull { it.productId == product.internalId }
                    val productWithDeal = productDeal?.let { deal -> applyDealToProduct(product, deal) } ?: product

                    // Every product gets `isDisabledByHost` set, true or false, from the ids
                    // collected so far.
                    return@map productWithDeal.copy(isDisabledByHost = disabledEntityIds.contains(productWithDeal.internalId))
                }

                val keyMoments = (streamable as Livestream).keyMoments.map { keyMoment ->
                    ProductKeyMoment(keyMoment.product) {
                        sendAction(Action.CloseShopping)
                        // A null offset means 0. A Double is cut toward zero, so 12.9 becomes 12.
                        sendAction(Action.PlayWithSkipsTo((keyMoment.startOffset ?: 0.0).toInt()))
                    }
                }

                // The shopping list shows only products that are not hidden, while hydration gets
                // all of them.
                val listPreview = processed.filterNot { it.hidden == true }
                sendAction(Action.PrepareShopping(listPreview, keyMoments))
                sendAction(Action.RequestHydration(processed))
            }
        }
    }

    private fun handleHighlightedProductClicked(product: Product) {
        // A product disabled by the host is ignored, so no `OpenProduct` is sent.
        if (disabledEntityIds.contains(product.internalId)) {
            return
        }

        sendAction(Action.OpenProduct(product))
    }

    private fun handleShoppingEvent(event: ShoppingEvent, feedElement: FeedElement) {
        // First passes the event to the shared view model, then tracks it with the current replay
        // payload.
        playerSharedViewModel.handleShoppingEvent(event, feedElement)

        val trackingEvent = with(ShoppingEventsMapper) { event.toTrackingEvent(feedElement, playId, getReplayTrackingPayload()) }

        eventTracker.track(trackingEvent)
    }

    internal fun sendAction(action: Action) {
        // Each action gets its own coroutine. Emission waits for a yield, so work already queued
        // on the scope runs first.
        viewModelScope.launch {
            // Let already queued work run before emitting
            yield()
            _actionFlow.emit(action)
        }
    }

    internal fun trackActiveWatch() {
        // Nothing is tracked while this instance is in picture-in-picture.
        if (!pipObservable.isInPipMode(embedInstanceId)) {
            eventTracker.track(
                TrackingEvent.VisitorEvent.Livestream.StartActiveWatchInReplay(
                    streamable.toPlayable(),
                    playId,
                    getReplayTrackingPayload()
                )
            )
        }
    }

    /**
     * Returns the product unchanged if the discount amount is not a number. Otherwise each unit's
     * original price becomes the larger of its price and its old original price, and the price is
     * cut from there.
     */
    internal fun applyDealToProduct(product: Product, deal: LivestreamProductDeal): Product {
        val amount = deal.discountAmount.toDoubleOrNull()
        val discountValue = amount ?: return product

        val updatedUnits = product.units.map { unit ->
            val originPrice = Money(
                maxOf(unit.price.amount, unit.originalPrice?.amount ?: 0.0),
                unit.price.currencyCode
            )

            val updatedUnit = unit.copy(originalPrice = originPrice)

            val updatedPrice = when (deal.discountType) {
                // For example, price 80, original 100, 25 percent: the original price stays 100
                // and the new price is 80 × 0.75 = 60.
                DiscountType.PERCENTAGE -> updatedUnit.price.amount * (1 - discountValue / 100)
                // A fixed discount never goes below zero. A discount of 90 on a price of 80 gives
                // 0.
                DiscountType.FIXED_AMOUNT -> maxOf(0.0, updatedUnit.price.amount - discountValue)
            }
            updatedUnit.copy(price = updatedUnit.price.copy(amount = updatedPrice))
        }

        return product.copy(units = updatedUnits)
    }

    /**
     * The replay payload is always inactive. Its elapsed time comes from `currentPosition`, and
     * its highlight list holds zero or one product. The last two arguments are passed as null.
     */
    private fun getReplayTrackingPayload() = livestreamEventPayloadBuilder.build(
        streamable = streamable,
        elapsedTime = timeHelper.millisToSecondsAndMicrosecondsPrecision(currentPosition),
        isActive = false,
        highlightedProducts = listOfNotNull(highlightProduct),
        null,
        null
    )

    /**
     * Sets the new list inside a coroutine, which wakes the shopping collector if the list differs
     * from the current value.
     */
    fun updateProducts(products: List<Product>) {
        viewModelScope.launch {
            this@ReplayViewModel.products.value = products
        }
    }
}
