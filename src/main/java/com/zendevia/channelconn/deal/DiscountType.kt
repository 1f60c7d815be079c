/*
 * Gson maps "percentage" and "fixed_amount" to these discount kinds.
 */
package com.zendevia.channelconn.deal

import com.google.gson.annotations.SerializedName

enum class DiscountType {
    @SerializedName("percentage") PERCENTAGE,
    @SerializedName("fixed_amount") FIXED_AMOUNT,
}
