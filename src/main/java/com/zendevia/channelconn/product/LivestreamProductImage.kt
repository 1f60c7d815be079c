/*
 * Holds one product image parsed from JSON. Units refer to it by imageId, while conversion keeps
 * id.
 */
package com.zendevia.channelconn.product

import com.google.gson.annotations.SerializedName

data class LivestreamProductImage(
    @SerializedName("id")
    var id: String,
    @SerializedName("image_src")
    var imageSrc: String,
    @SerializedName("image_id")
    var imageId: String,
    @SerializedName("image_position")
    var imagePosition: Int?
)
