/*
 * Carries one unit of a livestream product for Gson, each property read from and written to the
 * JSON key named in its @SerializedName annotation.
 */
package com.zendevia.channelconn.product

import com.google.gson.annotations.SerializedName

data class LivestreamProductUnit(
    @SerializedName("unit_ext_id")
    var unitExtId: String? = null,
    @SerializedName("id")
    var id: String,
    @SerializedName("unit_name")
    var unitName: String? = null,
    @SerializedName("unit_price")
    var unitPrice: Double,
    @SerializedName("unit_original_price")
    var unitOriginalPrice: Double,
    @SerializedName("unit_url")
    var unitUrl: String,
    @SerializedName("unit_options_v2")
    var unitOptionsV2: List<LivestreamUnitOptions> = listOf(),
    @SerializedName("image_src")
    var imageSrc: String? = null,
    @SerializedName("image_id")
    var imageId: String? = null,
    @SerializedName("unit_position")
    var unitPosition: Int
)
