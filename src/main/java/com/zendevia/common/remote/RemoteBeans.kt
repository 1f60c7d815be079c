/*
 * Holds the Gson beans for products and interactions, each with a companion converter to the local
 * model, and SerializedName maps the wire keys onto Kotlin names. A unit's conversion needs its
 * product's currency and image beans, because the unit names its image only by id. An
 * interaction's conversion drops beans that lack an id or prompt, or that carry an unknown type.
 */
package com.zendevia.common.remote

import com.google.gson.annotations.SerializedName
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.common.Interaction as LocalInteraction

/** The creator of an ad video, as the ad server sends it. */
internal data class CreatorBean(
    @SerializedName("id") val id: String?,
    @SerializedName("username") val userName: String?,
)

data class ProductImageBean(
    @SerializedName("id") val id: String?,
    @SerializedName("image_src") val url: String?,
    @SerializedName("image_position") val position: Int?,
) {
    companion object {
        /**
         * A missing image_src becomes an empty url, since ProductImage requires one.
         */
        fun convertToLocalModel(bean: ProductImageBean) = ProductImage(bean.id, bean.url.orEmpty(), bean.position)
    }
}

data class ProductUnitBean(
    @SerializedName("id") val id: String,
    @SerializedName("unit_ext_id") val externalId: String?,
    @SerializedName("unit_name") val name: String?,
    @SerializedName("unit_price") val price: Double?,
    @SerializedName("unit_original_price") val originalPrice: Double?,
    @SerializedName("unit_url") val url: String?,
    @SerializedName("unit_options") val options: Map<String, String>? = null,
    @SerializedName("image_id") val imageId: String?,
) {
    companion object {
        /** Prices are in the product's [currency]; the image is the product image named by imageId. */
        fun convertToLocalModel(bean: ProductUnitBean, currency: String, imageBeans: List<ProductImageBean>): ProductUnit {
            // valueOf throws IllegalArgumentException when currency is not a CurrencyCode name,
            // for example lowercase "usd". Both prices share this code.
            val code = CurrencyCode.valueOf(currency)
            // With unit_price null, unit_original_price 20.0 and currency "EUR", price is
            // Money(0.0, EUR) and originalPrice is Money(20.0, EUR). The shop id goes to id and
            // the backend id to internalId. An image bean with a null id never matches, even when
            // imageId is null too.
            return ProductUnit(
                id = bean.externalId,
                internalId = bean.id,
                name = bean.name,
                price = Money(bean.price ?: 0.0, code),
                originalPrice = bean.originalPrice?.let { Money(it, code) },
                url = bean.url,
                options = bean.options.orEmpty().map { (name, value) -> ProductUnitOption(name, value, ProductUnitOption.CATEGORY.OTHER) },
                image = imageBeans.firstOrNull { it.id != null && it.id == bean.imageId }?.let(ProductImageBean::convertToLocalModel),
            )
        }
    }
}

/** An interaction (poll, question or link) attached to an ad video. */
internal data class Interaction(
    @SerializedName("id") val id: String?,
    @SerializedName("interaction_type") val type: String?,
    @SerializedName("prompt") val prompt: String?,
    @SerializedName("options") val options: List<String>? = null,
    @SerializedName("collect_email") val collectEmail: Boolean? = null,
    @SerializedName("url") val url: String? = null,
) {
    companion object {
        /** Null for an unknown type or a bean without id or prompt. */
        fun convertRemoteBeanToLocalModel(bean: Interaction): LocalInteraction? {
            // Returns null before the type is looked at, so a well-formed poll without an id is
            // dropped as well.
            val id = bean.id ?: return null
            val prompt = bean.prompt ?: return null
            // A question collects email only when collect_email is true; null counts as false. A
            // poll with no options gets an empty list.
            return when (bean.type) {
                "poll" -> LocalInteraction.Poll(id, prompt, bean.options.orEmpty().map { LocalInteraction.Poll.PollOption(it) })
                "question" -> LocalInteraction.Question(id, prompt, bean.collectEmail == true)
                "link" -> LocalInteraction.Link(id, prompt, bean.url)
                else -> null
            }
        }
    }
}
