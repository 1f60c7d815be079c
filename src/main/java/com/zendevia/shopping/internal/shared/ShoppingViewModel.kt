/*
 * Holds the state behind a shopping sheet: the selected product, the visible screen with its own
 * back stack, and streams of analytics events and navigation actions for the UI to collect.
 * Product-card, attribute, option and cart clicks rebuild `productState`, push or pop
 * `screenStack` through `navigateTo`, and launch emissions on `scope`. `screenState` always
 * mirrors the last entry pushed or restored, while `screenStack` decides when backing out leaves
 * shopping. `feedElement` must be assigned before any path that reads `videoInfo`, meaning a
 * product-card listener or the cart callback.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.product.Product
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.ProductCardsOptions
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.buildAttributesSelection
import com.zendevia.shopping.internal.toProductPayload
import com.zendevia.shopping.view.ProductKeyMoment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ShoppingViewModel(
    val shoppingImpl: ShoppingImpl,
    val feedResourceInfoProvider: FeedResourceInfoProvider,
    val embedInstanceId: String,
) {
    /**
     * Read only through `videoInfo`; reading it before assignment throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var feedElement: FeedElement
    var isLoading = false

    /**
     * `SupervisorJob` keeps one failed emission or collector from cancelling the other coroutines
     * launched here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * With no replay or buffer, `emit` waits for current subscribers, and an event emitted while
     * nobody collects is dropped.
     */
    val events = MutableSharedFlow<KeyMomentSelection>()
    val eventsFlow: SharedFlow<KeyMomentSelection> = events
    val productState = MutableStateFlow<ShoppingState?>(null)
    val productStateFlow = productState.asStateFlow()

    val screenState = MutableStateFlow(ScreenState(Screen.PRODUCTS, false, ""))
    val screenStateFlow = screenState.asStateFlow()
    internal val screenStack = ArrayDeque<ScreenState>()

    val navigation = MutableSharedFlow<NavigationAction>()
    val navigationFlow: SharedFlow<NavigationAction> = navigation

    /**
     * Looked up by product `internalId` in `buildProductState` to decide whether the details
     * screen offers a key moment.
     */
    var productKeyMoments: List<ProductKeyMoment> = emptyList()
    /**
     * Compared with 3 in `popScreen`, the fully expanded drawer; any other value is reported as a
     * partial drawer.
     */
    val drawerState = MutableStateFlow(5)
    var isResumed = false
    val visitedProductIds = mutableSetOf<String>()

    /**
     * Rebuilt on every read from the feed element and the provider's current feed type, channel
     * and playlist, so it reflects values at click time.
     */
    val videoInfo: VideoInfo get() =
        feedElement.toVideoInfo(embedInstanceId, feedResourceInfoProvider.feedType, feedResourceInfoProvider.channelId, feedResourceInfoProvider.playlistId)

    init {
        // `stateIn` with `Eagerly` starts collecting at once and keeps going until `scope` is
        // cancelled, so `ProductDetailsImpressionCollector` receives every change of screen state
        // or drawer state.
        combine(
            screenStateFlow,
            drawerState,
            ProductDetailsImpressionCollector(this)
        ).stateIn(scope, SharingStarted.Eagerly, Unit)
    }

    /**
     * Carries the list and highlighted ids over from the current state but resets the user's
     * intention to null. `currentProductHasKeyMoment` is true only when a key moment with the same
     * `internalId` exists.
     */
    internal fun buildProductState(product: Product): ShoppingState {
        val keyMoment = productKeyMoments.find { it.product.internalId == product.internalId }
        return ShoppingState(
            productsList = productStateFlow.value?.productsList ?: emptyList(),
            currentUserSelection = product.buildAttributesSelection(),
            currentProduct = product,
            userIntentionAttribute = null,
            currentProductHasKeyMoment = productKeyMoments.isNotEmpty() && keyMoment?.product?.internalId == product.internalId,
            onKeyMomentClicked = keyMoment?.onClicked,
            highlightedProductIds = productStateFlow.value?.highlightedProductIds ?: emptyList()
        )
    }

    fun onProductClicked(product: Product) {
        val shoppingViewOptions = shoppingImpl.viewOptionsFlow.value
        emitEvent(
            ShoppingEvent.ClickProductCart(
                isCustomProductCard = shoppingViewOptions.productCards is ProductCardsOptions.Custom,
                productPayload = product.toProductPayload()
            )
        )

        // Without a listener the details screen opens directly; otherwise the same steps run only
        // if `dispatchProductCardClick` validates the product and the listener declines to
        // intercept.
        if (shoppingImpl.onProductCardClickListener == null) {
            productState.update { buildProductState(product) }
            // Clearing first makes the details screen the only stack entry, so a later `popScreen`
            // from details exits shopping.
            screenStack.clear()

            navigateTo(Screen.PRODUCT_DETAILS, expanded = false)
            emitNavigationAction(NavigationAction.ShowScreen)
        } else {
            dispatchProductCardClick(product) {
                productState.update { buildProductState(product) }
                screenStack.clear()

                navigateTo(Screen.PRODUCT_DETAILS, expanded = false)
                emitNavigationAction(NavigationAction.ShowScreen)
            }
        }
    }

    fun popScreen() {
        // Example: with stack [DETAILS, OPTIONS], OPTIONS is removed and DETAILS is shown again;
        // with stack [DETAILS], the stack empties and an exit is emitted.
        val removed = screenStack.removeLastOrNull()
        if (screenStack.isEmpty()) {
            emitNavigationAction(NavigationAction.ExitShopping)
        } else {
            val topScreen = screenStack.last()
            // A dismiss-summary event is sent only when backing out of details onto the product
            // list, and only if there is product state.
            if (topScreen.screen == Screen.PRODUCTS && removed?.screen == Screen.PRODUCT_DETAILS) {
                productStateFlow.value?.let {
                    emitEvent(
                        ShoppingEvent.DismissProductSummary(
                            productPayload = it.toProductPayload(),
                            // drawer state 3 is the fully expanded drawer
                            drawerState = if (drawerState.value == 3) {
                                TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState.FULL
                            } else {
                                TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState.PARTIAL
                            }
                        )
                    )
                }
            }
            // `addToBackStack = false` keeps the restored screen from being pushed a second time;
            // `expanded` takes `navigateTo`'s default of true.
            navigateTo(topScreen.screen, addToBackStack = false)
        }
    }

    /**
     * Fields are checked in order: product id, then the first unit's id, then that unit's URL. The
     * first missing one is reported as a shopping error and `onClickNoHandler` is not run. For
     * example, a product with an id but no units yields `NullUnitId`.
     */
    internal fun dispatchProductCardClick(product: Product, onClickNoHandler: () -> Unit) {
        val productId = product.id
        val productUnit = product.units.firstOrNull()
        val unitId = productUnit?.id
        val webUrl = productUnit?.url

        when {
            productId == null -> {
                shoppingImpl.notifyShoppingError(
                    ShoppingError.ProductCardError.NullProductId
                )
            }
            unitId == null -> shoppingImpl.notifyShoppingError(ShoppingError.ProductCardError.NullUnitId)
            webUrl == null -> shoppingImpl.notifyShoppingError(ShoppingError.ProductCardError.NullProductWebUrl)
            else -> {
                shoppingImpl.onProductCardClickListener?.let { listener ->
                    val shouldInterceptClick = listener.onProductCardClick(
                        productId = productId,
                        unitId = unitId,
                        productWebUrl = webUrl,
                        videoInfo = videoInfo,
                        product = product
                    )
                    // A listener returning true has handled the click itself; false lets the
                    // default navigation run.
                    if (!shouldInterceptClick) {
                        onClickNoHandler()
                    }
                } ?: run {
                    // With no listener registered, the default navigation runs.
                    onClickNoHandler()
                }
            }
        }
    }

    fun emitEvent(event: KeyMomentSelection) {
        // Launched so callers never suspend while subscribers are slow.
        scope.launch {
            events.emit(event)
        }
    }

    fun onAttributeClicked(attributeClicked: ProductAttribute) {
        // Nothing happens when there is no product state, or when no current selection has the
        // clicked attribute's name, compared case-insensitively.
        productStateFlow.value?.currentUserSelection?.let { userSelection ->

            val currentSelectedAttribute = userSelection.find {
                it.name.lowercase() == attributeClicked.name.lowercase()
            }

            currentSelectedAttribute?.let {
                val intentionAttribute = currentSelectedAttribute.copy(value = attributeClicked.value)

                productState.update { state ->
                    state
                        ?.withAttribute(intentionAttribute, attributeClicked.value ?: "")
                        ?.copy(userIntentionAttribute = intentionAttribute)
                }

                // Must follow the state update, because `navigateTo` reads
                // `userIntentionAttribute` to name the options screen.
                navigateTo(Screen.PRODUCT_OPTIONS)
            }
        }
    }

    internal fun emitNavigationAction(action: NavigationAction) {
        scope.launch {
            navigation.emit(action)
        }
    }

    fun onOptionSelected(name: String, value: String) {
        // Same case-insensitive match as `onAttributeClicked`, but this stays on the current
        // screen.
        productState.value?.currentUserSelection?.let { userSelection ->

            val currentSelectedAttribute = userSelection.find {
                it.name.lowercase() == name.lowercase()
            }

            currentSelectedAttribute?.let {
                val intentionAttribute = currentSelectedAttribute.copy(value = value)

                productState.update { state ->
                    state
                        ?.withAttribute(intentionAttribute, value)
                        ?.copy(userIntentionAttribute = intentionAttribute)
                }
            }
        }
    }

    internal fun navigateTo(screen: Screen, expanded: Boolean = true, addToBackStack: Boolean = true) {
        screenState.update {
            // Only the options screen carries an option name, the chosen attribute's name or an
            // empty string; every other screen gets null.
            val optionName = when (screen) {
                Screen.PRODUCTS, Screen.PRODUCT_DETAILS, Screen.CUSTOM_CHECKOUT -> null
                Screen.PRODUCT_OPTIONS -> productState.value?.userIntentionAttribute?.name ?: ""
            }
            val newScreenState = ScreenState(screen, expanded, optionName)
            // `popScreen` passes false so a restored screen is not stacked again.
            if (addToBackStack) {
                screenStack.addLast(newScreenState)
            }
            newScreenState
        }
    }

    fun onCartClicked() {
        productStateFlow.value?.let { state ->
            emitEvent(ShoppingEvent.ClickShoppingCart(productPayload = state.toProductPayload()))
        }

        // `Embedded` opens checkout only when the cart holds at least one item and otherwise
        // reports `CartEmptyError`; `Callback` hands off to the host's listener if one is set.
        when (val cartBehaviour = shoppingImpl.cartBehaviourFlow.value) {
            is Shopping.CartBehaviour.Embedded -> {
                if (shoppingImpl.getNumberOfItemsInCart() > 0) {
                    navigateTo(Screen.CUSTOM_CHECKOUT)
                    emitNavigationAction(NavigationAction.ShowScreen)
                } else {
                    shoppingImpl.notifyShoppingError(ShoppingError.OpenCartError.CartEmptyError)
                }
            }
            Shopping.CartBehaviour.Callback -> {
                shoppingImpl.onCartClickListener?.onCartClick(videoInfo = videoInfo)
            }
            is Shopping.CartBehaviour.NoCart -> {
                // Do nothing
            }
        }
    }

    /**
     * Runs while the sheet shows this video's products: tells the list it was refreshed, then
     * hands the host's dismiss and open-cart requests to the screens until [scope] is cancelled.
     */
    suspend fun refreshShoppingState() {
        // Called one after the other, so `ProductsObserver` is only started once the emitter's
        // invocation returns.
        RefreshRequestEmitter(this)(scope)
        ProductsObserver(this)(scope)
    }
}
