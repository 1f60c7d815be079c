/*
 * Turns a purchase call into one event carrying a "purchase" pixel request. The given order fields
 * become its properties, the general and purchase enrichers then add attribution, and the sender
 * sends it with no filter in between.
 */
package com.zendevia.datatracking.internal.purchase

import com.google.gson.Gson
import com.zendevia.common.tracking.ProductItem
import com.zendevia.datatracking.PurchaseTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.internal.enricher.general.GeneralEnricher
import com.zendevia.datatracking.internal.enricher.purchase.PurchaseEnricher
import com.zendevia.datatracking.internal.request.BasePixelEventRequest
import com.zendevia.datatracking.internal.sender.EventSender

/** A purchase in the host app's shop, sent as the pixel event "purchase". */
internal class PurchaseEvent(private val details: Map<String, Any>) : TrackingEvent() {
    /**
     * configModels is ignored; the request takes the details as its properties.
     */
    override fun initialize(configModels: List<com.zendevia.datatracking.EventConfigModel>?) {
        requests += BasePixelEventRequest("purchase").apply { putEventProperties(details) }
    }
}

/** Sends purchases right away (no filters: a purchase is always reported), with the general and purchase attribution. */
internal class PurchaseTrackerImpl(
    private val eventSender: EventSender,
    private val generalEnricher: GeneralEnricher,
    private val purchaseEnricher: PurchaseEnricher,
) : PurchaseTracker {
    override suspend fun trackPurchase(
        orderId: String,
        value: Double?,
        currencyCode: String?,
        countryCode: String?,
        additionalInfo: Map<String, String>,
        products: List<ProductItem>?,
        shippingPrice: Double?,
        subtotal: Double?,
    ) {
        // Null fields are left out rather than sent empty, and products become one JSON string.
        // additionalInfo is added last, so a key such as "order_id" in it replaces the given
        // orderId.
        val details = mapOf(
            "order_id" to orderId, "value" to value, "currency" to currencyCode, "country" to countryCode,
            "products" to products?.let { Gson().toJson(it) }, "shipping_price" to shippingPrice, "subtotal" to subtotal,
        ).filterValues { it != null }.mapValues { it.value!! } + additionalInfo
        val event = PurchaseEvent(details)
        // Passed null, since PurchaseEvent builds its request from details alone.
        event.initialize(null)
        generalEnricher.enrich(event)
        purchaseEnricher.enrich(event)
        eventSender.sendEvents(event)
    }
}
