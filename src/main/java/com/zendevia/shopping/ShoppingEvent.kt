/*
 * Defines the closed set of shopping events. Each is a plain holder of what one UI action or
 * impression needs for tracking, and consumers match on its type. Most carry a ProductPayload the
 * caller has already built. The three impression types that hold a Product build the payload
 * themselves or put it off until read. ProductCardBackClick carries nothing.
 */
package com.zendevia.shopping

import com.zendevia.common.product.Product
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping.AddToCart.CtaLabel
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping.ProductPayload
import com.zendevia.shopping.internal.shared.KeyMomentSelection
import com.zendevia.shopping.internal.toProductPayload

/** What the shopping UI reports for tracking; [ShoppingEventsMapper] turns each into its tracking event. */
sealed class ShoppingEvent : KeyMomentSelection {
    class ProductListImpression(val payloads: List<Map<String, Any?>>, val productList: List<Product>) : ShoppingEvent() {
        /**
         * This is a getter with no backing field, so each read maps productList again through
         * toProductPayload, using each product's first unit. An empty list gives an empty list,
         * and nothing ties its size to payloads.
         */
        val productListPayload: List<ProductPayload> get() = productList.map { it.toProductPayload() }
    }
    class ProductCardImpression(val product: Product) : ShoppingEvent()
    class HighLightProductCardImpression(val product: Product) : ShoppingEvent()
    class CtaButtonClick(
        val productPayload: ProductPayload, val drawerState: EventTrackingDrawerState, val unitUrl: String?, val ctaLabel: CtaLabel,
    ) : ShoppingEvent()
    /**
     * Unlike CtaButtonClick it has no CtaLabel. Instead it carries a custom title, which may be
     * null, and the isCustomCtaPrimary flag.
     */
    class CustomCtaButtonClick(
        val productPayload: ProductPayload, val drawerState: EventTrackingDrawerState, val unitUrl: String?,
        val customCtaTitle: String?, val isCustomCtaPrimary: Boolean,
    ) : ShoppingEvent()
    class ClickPdpLink(val productPayload: ProductPayload, val drawerState: EventTrackingDrawerState, val url: String?) : ShoppingEvent()
    class ClickProductCart(val isCustomProductCard: Boolean, val productPayload: ProductPayload) : ShoppingEvent()
    class ClickProductListItem(val isCustomProductCard: Boolean, val productPayload: ProductPayload) : ShoppingEvent()
    class ClickShoppingBag(val productPayload: ProductPayload) : ShoppingEvent()
    class ClickShoppingCart(val productPayload: ProductPayload) : ShoppingEvent()
    class DismissProductSummary(val productPayload: ProductPayload, val drawerState: EventTrackingDrawerState) : ShoppingEvent()
    class ProductDetailsImpression(val productPayload: ProductPayload) : ShoppingEvent()
    /**
     * A singleton: every back click is the same instance, so it carries no data.
     */
    object ProductCardBackClick : ShoppingEvent()
    class CtaButtonWebVisibility(val product: ProductPayload, val drawerState: EventTrackingDrawerState, val productUrl: String?) : ShoppingEvent()
    class CustomCtaButtonWebVisibility(
        val product: ProductPayload, val drawerState: EventTrackingDrawerState, val productUrl: String?, val customCTATitle: String?,
    ) : ShoppingEvent()
}
