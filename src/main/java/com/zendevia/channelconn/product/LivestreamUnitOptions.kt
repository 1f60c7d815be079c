/*
 * Holds one name/value option pair of a product unit, mapped by Gson.
 */
package com.zendevia.channelconn.product

import com.google.gson.annotations.SerializedName

data class LivestreamUnitOptions(
    @SerializedName("name")
    var name: String,
    @SerializedName("value")
    var value: String
)
