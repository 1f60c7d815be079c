package com.zendevia.shopping

import com.zendevia.common.product.Product

/** Shopping UI events of a video; the player maps the impressions to analytics events. */
sealed class ShoppingEvent {
    class ProductListImpression(val payloads: List<Map<String, Any?>>, val productList: List<Product>) : ShoppingEvent()
    class HighLightProductCardImpression(val product: Product) : ShoppingEvent()
    class ProductCardImpression(val product: Product) : ShoppingEvent()
}
