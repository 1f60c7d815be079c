package com.zendevia.channelconn.product

import com.google.gson.annotations.SerializedName

data class LivestreamProduct(
    @SerializedName("product_ext_id")
    var productExtId: String? = null,
    @SerializedName("id")
    var id: String,
    @SerializedName("product_name")
    var productName: String,
    @SerializedName("product_subtitle")
    var productSubtitle: String?, //nullable
    @SerializedName("product_currency")
    var productCurrency: String,
    @SerializedName("product_description")
    var productDescription: String? = null,
    @SerializedName("product_options")
    var productOptions: List<String> = emptyList(),
    @SerializedName("product_units")
    var productUnits: List<LivestreamProductUnit> = emptyList(),
    @SerializedName("product_images")
    var productImages: List<LivestreamProductImage> = emptyList(),
    @SerializedName("product_hide_price")
    val hidePrice: Boolean,
    @SerializedName("vendor_id")
    val businessStoreId: String,
    @SerializedName("vendor_name")
    val businessStoreName: String,
    @SerializedName("custom_cta_title_translation")
    val customCTATitleTranslation: String?,
    @SerializedName("hide_primary_cta")
    val hidePrimaryCTA: Boolean?,
    @SerializedName("custom_cta_target")
    val customCTATarget: String?,
    @SerializedName("custom_cta_url")
    val customCTAUrl: String?,
    @SerializedName("custom_cta_title")
    val customCTATitle: String?,
    @SerializedName("hidden")
    val hidden: Boolean?
)
