/*
 * Turns each shopping UI event into its matching visitor tracking event for the analytics
 * pipeline. The one extension method switches on the event's type and builds a single Shopping
 * tracking event. Every branch passes the feed element converted to a playable, the play id and
 * the feed element payload. It then adds whatever the event itself carries, such as a product
 * payload, drawer state, URL, CTA label or custom CTA title. The two product card impression
 * branches convert their product with toProductPayload. Most other branches pass a product payload
 * the event already holds.
 */
package com.zendevia.shopping

import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.TrackingEvent.VisitorEvent.Shopping
import com.zendevia.shopping.internal.toProductPayload
import com.zendevia.uikit.toPlayable

/**
 * Maps [ShoppingEvent]s to [TrackingEvent.VisitorEvent.Shopping] events.
 */
internal object ShoppingEventsMapper {
    /**
     * The when is used as an expression and has no else branch, so the compiler requires it to
     * cover every ShoppingEvent case. Adding a new event type therefore fails to compile until a
     * branch is added here. The suppressions accept the length and branch count that come from
     * having one branch per event. Because the extension is declared inside an object, callers
     * must bring it into scope, for example with an import or with(ShoppingEventsMapper), before
     * calling event.toTrackingEvent(...).
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun ShoppingEvent.toTrackingEvent(
        feedElement: FeedElement,
        playId: String,
        feedElementPayload: Map<String, Any>,
    ): TrackingEvent.VisitorEvent.Shopping = when (this) {
        is ShoppingEvent.ProductListImpression -> Shopping.CreateProductListItemImpression(
            feedElement.toPlayable(),
            playId,
            feedElementPayload,
            productListPayload,
            null,
        )

        is ShoppingEvent.ProductCardImpression -> Shopping.ProductCardImpression(
            feedElement.toPlayable(),
            playId,
            product
                .toProductPayload(),
            feedElementPayload,
        )

        is ShoppingEvent.HighLightProductCardImpression -> Shopping.HighLightProductCardImpression(
            feedElement.toPlayable(),
            playId,
            product
                .toProductPayload(),
            feedElementPayload,
        )

        is ShoppingEvent.CtaButtonClick -> Shopping.AddToCart(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
            drawerState,
            unitUrl,
            ctaLabel,
        )

        is ShoppingEvent.CustomCtaButtonClick -> Shopping.ClickCustomCTAButton(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
            drawerState,
            unitUrl,
            customCtaTitle,
            isCustomCtaPrimary,
        )

        is ShoppingEvent.ClickPdpLink -> Shopping.ClickPdpLink(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
            drawerState,
            url,
        )

        is ShoppingEvent.ClickProductCart -> Shopping.ClickProductCard(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
            isCustomProductCard,
        )

        is ShoppingEvent.ClickProductListItem -> Shopping.ClickProductListItem(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
        )

        is ShoppingEvent.ClickShoppingBag -> Shopping.ClickShoppingBag(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
        )

        is ShoppingEvent.ClickShoppingCart -> Shopping.ClickShoppingCart(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
        )

        is ShoppingEvent.DismissProductSummary -> Shopping.DismissProductSummary(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
            drawerState,
        )

        is ShoppingEvent.ProductDetailsImpression -> Shopping.ProductDetailsImpression(
            feedElement.toPlayable(),
            playId,
            productPayload,
            feedElementPayload,
        )

        // This branch has no is, so the event is matched by equality as a single value rather than
        // by type. It carries no product or drawer data, so the resulting ClickProductDetailsBack
        // event gets only the playable, play id and feed element payload.
        ShoppingEvent.ProductCardBackClick -> Shopping.ClickProductDetailsBack(feedElement.toPlayable(), playId, feedElementPayload)

        is ShoppingEvent.CtaButtonWebVisibility -> Shopping.CtaWebVisibility(
            feedElement.toPlayable(), playId, product, feedElementPayload, drawerState, productUrl,
        )

        is ShoppingEvent.CustomCtaButtonWebVisibility -> Shopping.CustomCtaWebVisibility(
            feedElement.toPlayable(), playId, product, feedElementPayload, drawerState, productUrl, customCTATitle,
        )
    }
}
