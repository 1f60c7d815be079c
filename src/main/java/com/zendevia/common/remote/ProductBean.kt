package com.zendevia.common.remote

import androidx.annotation.Keep
import com.zendevia.common.product.BusinessStore
import com.zendevia.common.product.Product
import com.google.gson.annotations.SerializedName

@Keep
data class ProductBean(
    @SerializedName("product_currency")
    val currency: String,
    @SerializedName("product_description")
    val description: String?,
    @SerializedName("product_ext_id")
    val externalId: String?,
    @SerializedName("product_hide_price")
    val hidePrice: Boolean,
    @SerializedName("id")
    val id: String,
    @SerializedName("product_name")
    val name: String,
    @SerializedName("product_subtitle")
    val subtitle: String?,
    @SerializedName("product_options")
    val options: List<String> = emptyList(),
    @SerializedName("product_images")
    val images: List<ProductImageBean> = emptyList(),
    @SerializedName("product_units")
    val units: List<ProductUnitBean> = emptyList(),
    @SerializedName("business_store_id")
    val bizStoreId: String?,
    @SerializedName("business_store_name")
    val bizStoreName: String?,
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
) {
    companion object {
        fun convertToLocalModel(productBean: ProductBean): Product {
            val images = productBean.images.map { ProductImageBean.convertToLocalModel(it) }
            val units = productBean.units.map {
                // Each unit gets the product-level currency and the raw image beans, so it can
                // resolve its own price and image from data held on the product.
                ProductUnitBean.convertToLocalModel(
                    bean = it,
                    currency = productBean.currency,
                    imageBeans = productBean.images
                )
            }
            // One entry per unit, in the same order as units.
            val defaultVariation = units.map { it.image }
            val coverImage =
                images.sortedBy { it.position }.firstOrNull()
            // A missing store id or name becomes an empty string, so a BusinessStore is always
            // built, even for a product with no store.
            val bizStore = BusinessStore(
                id = productBean.bizStoreId.orEmpty(),
                name = productBean.bizStoreName.orEmpty()
            )
            // The nullable CTA and hidden fields pass through unchanged, so null stays distinct
            // from false.
            return Product(
                externalId = productBean.externalId,
                id = productBean.id,
                name = productBean.name,
                subtitle = productBean.subtitle,
                currency = productBean.currency,
                description = productBean.description,
                optionGroups = productBean.options,
                units = units,
                defaultVariations = defaultVariation,
                allImages = images,
                coverImage = coverImage,
                hidePrice = productBean.hidePrice,
                bizStore = bizStore,
                customCTATitleTranslation = productBean.customCTATitleTranslation,
                hidePrimaryCTA = productBean.hidePrimaryCTA,
                customCTATarget = productBean.customCTATarget,
                customCTAUrl = productBean.customCTAUrl,
                customCTATitle = productBean.customCTATitle,
                hidden = productBean.hidden
            )
        }
    }
}
