package com.zendevia.common.product

/**
 * A product shown with a video or livestream. [id] is the host's (external) id, [internalId] the
 * platform's; [unitsImages] holds each unit's image, in the order of [units].
 */
data class Product(
    val id: String?,
    val internalId: String,
    val name: String?,
    val subtitle: String?,
    val currency: String,
    val description: String?,
    val options: List<String>,
    val units: List<ProductUnit>,
    val unitsImages: List<ProductImage?>,
    val images: List<ProductImage>,
    val mainImage: ProductImage?,
    val hidePrice: Boolean = false,
    val businessStore: BusinessStore? = null,
    val customCTATitleTranslation: String? = null,
    val hidePrimaryCTA: Boolean? = null,
    val customCTATarget: String? = null,
    val customCTAUrl: String? = null,
    val customCTATitle: String? = null,
    val hidden: Boolean? = null,
    val isAvailable: Boolean = true,
)

/** One purchasable variant of a product (size, colour ...). */
data class ProductUnit(
    val id: String?,
    val internalId: String,
    val name: String?,
    val price: Money,
    val originalPrice: Money?,
    val url: String?,
    val options: List<ProductUnitOption>,
    val image: ProductImage?,
    val isAvailable: Boolean = true,
)

data class ProductImage(val id: String?, val url: String, val position: Int?)

data class ProductUnitOption(val name: String, val value: String, val category: CATEGORY) {
    val isColor: Boolean get() = category == CATEGORY.COLOR

    enum class CATEGORY { COLOR, OTHER }
}

data class Money(val amount: Double, val currencyCode: CurrencyCode)

data class BusinessStore(val id: String, val name: String)
