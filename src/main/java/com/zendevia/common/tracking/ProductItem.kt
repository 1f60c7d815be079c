package com.zendevia.common.tracking

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a product item and its associated information.
 * @property productId The product ID associated with the event.
 * @property price The price of the product.
 * @property quantity The quantity of the product associated with the event.
 */
data class ProductItem(
    @SerializedName("ext_product_id") val productId: String,
    @SerializedName("price") val price: Double,
    @SerializedName("quantity") val quantity: Int
)
