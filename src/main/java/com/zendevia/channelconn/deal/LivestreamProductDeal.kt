/*
 * Product deal that Gson maps from snake_case JSON keys and that is also Java-serializable.
 */
package com.zendevia.channelconn.deal

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LivestreamProductDeal(
    @SerializedName("discount_amount") val discountAmount: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("product_ext_id") val productExtId: String,
    @SerializedName("coupon_code") val couponCode: String,
    @SerializedName("discount_type") val discountType: DiscountType,
    @SerializedName("deal_listing_id") val dealListingId: String,
) : Serializable {
    companion object {
        /**
         * Fixed version id for Java serialization compatibility.
         */
        private const val serialVersionUID = 1L
    }
}
