/*
 * Implements the Shopping facade as a hub between host code and the shopping screens. Listeners
 * and the cart factory are stored in public fields that other classes read directly;
 * ShoppingPagerAdapter, for example, reads embeddedCartFactory. Button statuses, the cart count,
 * the cart behaviour and the view options are kept in state flows that collectors observe. Dismiss
 * and open-cart requests travel as marker objects on a single shared flow. Purchase tracking is
 * handed to PurchaseTracker inside a coroutine on the main scope.
 */
package com.zendevia.shopping.internal

import com.zendevia.common.tracking.ProductItem
import com.zendevia.datatracking.PurchaseTracker
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.shopping.DefaultEmbeddedCartFactory
import com.zendevia.shopping.EmbeddedCartFactory
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingViewOptions
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import com.zendevia.shopping.internal.shared.Screen
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

internal class ShoppingImpl(
    private val purchaseTracker: PurchaseTracker
) : Shopping {

    /**
     * MainScope runs launched work on the Main dispatcher under a SupervisorJob. Methods that
     * launch return before their emission or tracking runs.
     */
    private val scope = MainScope() + CoroutineName("Shopping")

    // Plain fields, assigned through the interface setters below
    @JvmField
    var onShoppingErrorListener: Shopping.OnShoppingErrorListener? = null

    @JvmField
    var onCtaButtonClickListener: Shopping.OnCtaButtonClickListener? = null

    @JvmField
    var onCtaSecondaryButtonClickListener: Shopping.OnCtaSecondaryButtonClickListener? = null

    @JvmField
    var embeddedCartFactory: EmbeddedCartFactory = DefaultEmbeddedCartFactory()

    @JvmField
    var onCartClickListener: Shopping.OnCartClickListener? = null

    @JvmField
    var onProductHydrationListener: Shopping.OnProductHydrationListener? = null

    @JvmField
    var onProductLinkClickListener: Shopping.OnProductLinkClickListener? = null

    @JvmField
    var onProductCardClickListener: Shopping.OnProductCardClickListener? = null

    private val ctaButtonStatusState = MutableStateFlow<Shopping.CtaButtonStatus>(Shopping.CtaButtonStatus.Success)

    val ctaButtonStatusFlow: StateFlow<Shopping.CtaButtonStatus> = ctaButtonStatusState

    private val ctaSecondaryButtonStatusState = MutableStateFlow<Shopping.CtaButtonStatus>(Shopping.CtaButtonStatus.Success)

    val ctaSecondaryButtonStatusFlow: StateFlow<Shopping.CtaButtonStatus> = ctaSecondaryButtonStatusState

    /**
     * This flow has no replay and no buffer. Each emit waits for the current collectors to take
     * the event. If no collector is active, the event is dropped.
     */
    private val dismissEvents = MutableSharedFlow<Any>()

    val dismissEventsFlow: SharedFlow<Any> = dismissEvents

    /** The shopping sheet's screen each time it changes. */
    val screenChangedFlow = MutableSharedFlow<Screen>(extraBufferCapacity = 1)

    /**
     * Starts at 0 until setNumberOfItemsInCart is called.
     */
    private val numberOfItemsInCartState = MutableStateFlow(0)

    /**
     * The inferred type is MutableStateFlow, so code holding this property can also assign the
     * count.
     */
    val numberOfItemsInCartFlow = numberOfItemsInCartState

    /**
     * Stays NoCart until setShoppingCartBehaviour is called.
     */
    private val cartBehaviourState = MutableStateFlow<Shopping.CartBehaviour>(Shopping.CartBehaviour.NoCart)

    val cartBehaviourFlow = cartBehaviourState

    /**
     * Starts from a default ShoppingViewOptions until setShoppingViewOptions is called.
     */
    private val viewOptionsState = MutableStateFlow(ShoppingViewOptions())

    val viewOptionsFlow = viewOptionsState

    /**
     * If no listener is set, the error is discarded without any notice.
     */
    fun notifyShoppingError(error: ShoppingError) {
        onShoppingErrorListener?.onShoppingError(error)
    }

    /**
     * Both dismiss and openShoppingCart emit on the same flow, so collectors tell the two requests
     * apart by which object arrives.
     */
    override fun dismiss() {
        scope.launch {
            dismissEvents.emit(DismissEvent)
        }
    }

    override fun openShoppingCart() {
        scope.launch {
            dismissEvents.emit(OpenCartEvent)
        }
    }

    /**
     * Reads the current state value synchronously, without any coroutine.
     */
    override fun getNumberOfItemsInCart(): Int = numberOfItemsInCartState.value

    /** Setting the same count twice notifies collectors only once (a StateFlow). */
    override fun setNumberOfItemsInCart(numberOfItems: Int) {
        numberOfItemsInCartState.value = numberOfItems
    }

    /**
     * Emitting into a StateFlow sets its value. A status equal to the current one does not notify
     * collectors. Because the emit is launched, the new value appears only after this call
     * returns.
     */
    override fun setCtaButtonStatus(status: Shopping.CtaButtonStatus) {
        scope.launch {
            ctaButtonStatusState.emit(status)
        }
    }

    override fun setCtaSecondaryButtonStatus(status: Shopping.CtaButtonStatus) {
        scope.launch {
            ctaSecondaryButtonStatusState.emit(status)
        }
    }

    /**
     * ShoppingPagerAdapter reads this factory each time it creates the cart page.
     */
    override fun setEmbeddedCartFactory(factory: EmbeddedCartFactory) {
        embeddedCartFactory = factory
    }

    override fun setOnCartClickListener(listener: Shopping.OnCartClickListener?) {
        onCartClickListener = listener
    }

    override fun setOnCtaButtonClicked(listener: Shopping.OnCtaButtonClickListener?) {
        onCtaButtonClickListener = listener
    }

    override fun setOnCtaSecondaryButtonClicked(listener: Shopping.OnCtaSecondaryButtonClickListener?) {
        onCtaSecondaryButtonClickListener = listener
    }

    override fun setOnProductCardClickListener(listener: Shopping.OnProductCardClickListener?) {
        onProductCardClickListener = listener
    }

    override fun setOnProductHydrationListener(listener: Shopping.OnProductHydrationListener?) {
        onProductHydrationListener = listener
    }

    override fun setOnProductLinkClickListener(listener: Shopping.OnProductLinkClickListener?) {
        onProductLinkClickListener = listener
    }

    override fun setOnShoppingErrorListener(listener: Shopping.OnShoppingErrorListener?) {
        onShoppingErrorListener = listener
    }

    override fun setShoppingCartBehaviour(behaviour: Shopping.CartBehaviour) {
        cartBehaviourState.value = behaviour
    }

    override fun setShoppingViewOptions(viewOptions: ShoppingViewOptions) {
        // Updating with a constant is the same as assigning it. Options equal to the current value
        // do not notify collectors.
        viewOptionsState.update { viewOptions }
    }

    override fun trackPurchase(
        orderId: String,
        amount: Double?,
        currency: String?,
        reference: String?,
        additionalInfo: Map<String, String>,
        items: List<ProductItem>?,
        secondaryAmount: Double?,
        tertiaryAmount: Double?
    ) {
        // The caller does not wait for tracking to finish. The arguments are passed to
        // PurchaseTracker unchanged.
        scope.launch {
            purchaseTracker.trackPurchase(
                orderId,
                amount,
                currency,
                reference,
                additionalInfo,
                items,
                secondaryAmount,
                tertiaryAmount
            )
        }
    }
}

/** What [ShoppingImpl.dismissEventsFlow] carries: a dismiss request or an open-cart request. */
internal object DismissEvent
internal object OpenCartEvent
