/*
 * Maps a livestream product parsed from JSON onto the shared Product model. toProduct converts the
 * product's images first, then each unit, passing the product itself so a unit can look up its
 * image and the currency for its prices. Unit prices go through toMoney, and unit options all
 * become OTHER-category options. The productCurrency string must name a CurrencyCode value for the
 * currency helpers and unit conversion to succeed.
 */
package com.zendevia.channelconn.product

import com.google.gson.annotations.SerializedName
import com.zendevia.common.product.BusinessStore
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import java.util.Currency
import java.util.Locale

/**
 * Vendor id and name are combined into the Product's BusinessStore, while the CTA fields and
 * hidden pass through to Product unchanged.
 */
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

/**
 * Resolves productCurrency through CurrencyCode and then java.util.Currency, so it must be an ISO
 * 4217 code. The symbol depends on the locale; for example, USD may appear as "$" or "US$".
 */
fun LivestreamProduct.getCurrencySymbol(locale: Locale): String {
    return Currency.getInstance(CurrencyCode.valueOf(productCurrency).name).getSymbol(locale)
}

fun Double.toMoney(productCurrency: String): Money {
    return Money(this, CurrencyCode.valueOf(productCurrency))
}

/**
 * The unit image list holds one entry per unit, in unit order. The main image is the first of
 * productImages, or null when that list is empty.
 */
fun LivestreamProduct.toProduct(): Product {
    val images = productImages.map { it.toProductImage() }
    val units = productUnits.map { it.toProductUnit(this) }
    return Product(
        productExtId,
        id,
        productName,
        productSubtitle,
        productCurrency,
        productDescription,
        productOptions,
        units,
        units.map { it.image },
        images,
        images.firstOrNull(),
        hidePrice = hidePrice,
        businessStore = BusinessStore(businessStoreId, businessStoreName),
        customCTATitleTranslation = customCTATitleTranslation,
        hidePrimaryCTA = hidePrimaryCTA,
        customCTATarget = customCTATarget,
        customCTAUrl = customCTAUrl,
        customCTATitle = customCTATitle,
        hidden = hidden
    )
}

fun LivestreamProductImage.toProductImage(): ProductImage {
    return ProductImage(
        id,
        imageSrc,
        imagePosition
    )
}

/**
 * The unit's imageId is matched against each image's imageId field, not its id, and the first
 * match wins. A null imageId or no match leaves the unit without an image. Both prices use the
 * parent product's currency.
 */
fun LivestreamProductUnit.toProductUnit(product: LivestreamProduct): ProductUnit {
    val imageUrl = imageId?.let { imageId ->
        product.productImages.find { it.imageId == imageId }?.toProductImage()
    }
    return ProductUnit(
        unitExtId,
        id,
        unitName,
        unitPrice.toMoney(product.productCurrency),
        unitOriginalPrice.toMoney(product.productCurrency),
        unitUrl,
        unitOptionsV2.map { it.toProductUnitOptions() },
        imageUrl
    )
}

/**
 * Every option gets the OTHER category, whatever its name or value.
 */
fun LivestreamUnitOptions.toProductUnitOptions(): ProductUnitOption {
    return ProductUnitOption(name, value, ProductUnitOption.CATEGORY.OTHER)
}
