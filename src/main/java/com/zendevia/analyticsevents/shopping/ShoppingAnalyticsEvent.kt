/*
 * The shopping impressions reported to the host app, each with the VideoInfo of the video showing
 * them. A list impression carries every product shown; a highlighted-product or product-card
 * impression carries the single product.
 */
package com.zendevia.analyticsevents.shopping

import com.zendevia.analyticsevents.AnalyticsEvent
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.product.Product

/** Shopping impressions the host app sees. */
sealed class ShoppingAnalyticsEvent : AnalyticsEvent {
    abstract val videoInfo: VideoInfo

    data class OnProductListImpression(override val videoInfo: VideoInfo, val productList: List<Product>) : ShoppingAnalyticsEvent()
    data class OnHighLightProductImpression(override val videoInfo: VideoInfo, val productDetails: Product) : ShoppingAnalyticsEvent()
    data class OnProductCardImpression(override val videoInfo: VideoInfo, val productDetails: Product) : ShoppingAnalyticsEvent()
}
