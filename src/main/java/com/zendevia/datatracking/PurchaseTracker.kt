/*
 * Reports a completed purchase keyed by order id; every amount, code and the product list are
 * optional, but additionalInfo is required.
 */
package com.zendevia.datatracking

import com.zendevia.common.tracking.ProductItem

internal interface PurchaseTracker {

    suspend fun trackPurchase(
        orderId: String,
        value: Double?,
        currencyCode: String?,
        countryCode: String?,
        additionalInfo: Map<String, String>,
        products: List<ProductItem>?,
        shippingPrice: Double?,
        subtotal: Double?,
    )
}
