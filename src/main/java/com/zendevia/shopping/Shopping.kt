package com.zendevia.shopping

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.product.Product
import com.zendevia.common.tracking.ProductItem
import com.zendevia.error.shopping.ShoppingError

/**
 * Defines functionality for interacting with the shopping module.
 */
public interface Shopping {

    /**
     * Sets the listener for clicks on the shopping cart icon.
     */
    public fun setOnCartClickListener(listener: OnCartClickListener?)

    /**
     * Sets the listener for clicks on the call to action buttons in product cards and product details. The product can be
     * null if the click could not be associated with a product.
     */
    public fun setOnCtaButtonClicked(listener: OnCtaButtonClickListener?)

    /**
     * Sets the listener for clicks on the secondary call to action button in product cards and product details.
     */
    public fun setOnCtaSecondaryButtonClicked(listener: OnCtaSecondaryButtonClickListener?)

    /**
     * Sets the listener for clicks on product cards. The product can be null if the click could not be associated with
     * a product.
     */
    public fun setOnProductCardClickListener(listener: OnProductCardClickListener?)

    /**
     * Sets the listener for clicks on links that navigate to the product web page.
     */
    public fun setOnProductLinkClickListener(listener: OnProductLinkClickListener?)

    /**
     * Sets the listener that gets called if an error occurs in Shopping.
     */
    public fun setOnShoppingErrorListener(listener: OnShoppingErrorListener?)

    /**
     * Sets the listener that gets called when products are hydrated.
     */
    public fun setOnProductHydrationListener(listener: OnProductHydrationListener?)

    /**
     * Sets the cta button status.
     */
    public fun setCtaButtonStatus(status: CtaButtonStatus)

    /**
     * Sets the secondary cta button status.
     */
    public fun setCtaSecondaryButtonStatus(status: CtaButtonStatus)

    /**
     * Sets the number of items currently in the shopping cart.
     */
    public fun setNumberOfItemsInCart(numberOfItems: Int)

    /**
     * This sets how the module should behave when customer interacts with elements that have a target of opening the cart.
     */
    public fun setShoppingCartBehaviour(behaviour: CartBehaviour)

    /**
     * Dismisses shopping.
     */
    public fun dismiss()

    /**
     * Tracks a purchase.
     */
    public fun trackPurchase(
        orderId: String,
        value: Double? = null,
        currencyCode: String? = null,
        countryCode: String? = null,
        additionalInfo: Map<String, String> = mutableMapOf(),
        products: List<ProductItem>? = null,
        shippingPrice: Double? = null,
        subtotal: Double? = null,
    )

    /**
     * Sets the factory used for the embedded cart.
     */
    public fun setEmbeddedCartFactory(factory: EmbeddedCartFactory)

    /**
     * Opens the embedded shopping cart view.
     */
    public fun openShoppingCart()

    /**
     * Sets the ShoppingViewOptions, which are the various properties that define Shopping's look and feel.
     */
    public fun setShoppingViewOptions(viewOptions: ShoppingViewOptions)

    /**
     * Sealed, so a `when` over the cart behaviour can be exhaustive without an else branch, and a
     * new variant breaks such callers until it is handled. NoCart and Callback are singletons.
     * Embedded carries the title, so two Embedded values with the same title are equal.
     */
    public sealed interface CartBehaviour {
        /**
         * Sets the behaviour of the cart to not show at all.
         */
        public object NoCart : CartBehaviour

        /**
         * Sets the behaviour of the cart to show an embedded cart when the cart related button or element is clicked.
         */
        public data class Embedded(val title: String) : CartBehaviour

        /**
         * Sets the behaviour of the cart to execute a callback when a cart related element is targeted. The callback you need
         * to specify with the onCartClickListener.
         */
        public object Callback : CartBehaviour
    }

    /**
     * Listener that can be specified to get notified of clicks on the cart icon. The video that is showing at the click time
     * is exposed.
     */
    public fun interface OnCartClickListener {
        /**
         * This is a fun interface, so Kotlin callers can pass a lambda. videoInfo is always
         * non-null here.
         */
        public fun onCartClick(videoInfo: VideoInfo)
    }

    /**
     * Listener that can be specified to get notified of clicks on a call to action button.
     */
    public fun interface OnCtaButtonClickListener {
        /**
         * productId, unitId and productWebUrl are non-null strings. Only product may be null, when
         * the click cannot be tied to a product.
         */
        public fun onCtaButtonClick(
            productId: String,
            unitId: String,
            productWebUrl: String,
            videoInfo: VideoInfo,
            product: Product?,
        )
    }

    /**
     * Listener that can be specified to get notified of clicks on a secondary call to action button.
     */
    public fun interface OnCtaSecondaryButtonClickListener {
        /**
         * Same parameters as the primary CTA listener but a separate type, so the two buttons can
         * be handled apart. Each button also has its own status setter.
         */
        public fun onCtaSecondaryButtonClick(
            productId: String,
            unitId: String,
            productWebUrl: String,
            videoInfo: VideoInfo,
            product: Product?,
        )
    }

    /**
     * Listener that can be specified to get notified of clicks on the product cards.
     */
    public fun interface OnProductCardClickListener {
        /**
         * Unlike the CTA listeners, this one returns a Boolean, so an implementation must produce
         * a result for every click, including clicks with a null product.
         */
        public fun onProductCardClick(
            productId: String,
            unitId: String,
            productWebUrl: String,
            videoInfo: VideoInfo,
            product: Product?,
        ): Boolean
    }

    /**
     * Listener that can be specified to get notified about clicks that trigger navigation to the product web page.
     */
    public fun interface OnProductLinkClickListener {
        /**
         * productWebUrl is nullable only in this listener, so implementations must handle a link
         * click that carries no URL.
         */
        public fun onProductLinkClick(
            productId: String,
            unitId: String,
            productWebUrl: String?,
            videoInfo: VideoInfo,
            product: Product?,
        ): Boolean
    }

    /**
     * Listener that gets called when the SDK hydrates some number of products.
     */
    public fun interface OnProductHydrationListener {
        /**
         * The list may hold several products hydrated together, and the hydrator is passed
         * alongside them.
         */
        public fun onProductHydration(
            products: List<Product>,
            hydrator: ProductHydrator,
            videoInfo: VideoInfo
        )
    }

    /**
     * Listener used to notify about shopping errors.
     */
    public fun interface OnShoppingErrorListener {
        /**
         * Passing null to setOnShoppingErrorListener clears this listener, since the setter takes
         * a nullable value.
         */
        public fun onShoppingError(error: ShoppingError)
    }

    /**
     * Loading, Success and Error are stateless singletons, so status checks can use `is` or
     * reference equality.
     */
    public sealed class CtaButtonStatus {
        /**
         * Sets the status to loading state.
         */
        public object Loading : CtaButtonStatus()

        /**
         * Sets the status to success state.
         */
        public object Success : CtaButtonStatus()

        /**
         * Sets the status to error state.
         */
        public object Error : CtaButtonStatus()
    }

    /**
     * Returns the number of items currently in the shopping cart.
     */
    public fun getNumberOfItemsInCart(): Int
}
