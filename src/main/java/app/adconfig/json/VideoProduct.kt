/*
 * Nests each variant's price and name/value options under the product; availability defaults to
 * true at both levels while every other field defaults to null.
 */
package app.adconfig.json

/** Product data the host sends to hydrate a video's products (JSON "units" become variants). */
data class VideoProduct(
    val productId: String? = null,
    val name: String? = null,
    val description: String? = null,
    val variants: List<VideoProductVariant>? = null,
    val isAvailable: Boolean = true,
) {
    data class NameValue(
        val name: String? = null,
        val value: String? = null,
    )

    data class VideoProductPrice(
        val amount: Double? = null,
        val currencyCode: String? = null,
    )

    /**
     * A variant's isAvailable is kept apart from its product's; nothing here combines them.
     */
    data class VideoProductVariant(
        val unitId: String? = null,
        val name: String? = null,
        val price: VideoProductPrice? = null,
        val url: String? = null,
        val imageUrl: String? = null,
        val options: List<NameValue>? = null,
        val isAvailable: Boolean = true,
    )
}
