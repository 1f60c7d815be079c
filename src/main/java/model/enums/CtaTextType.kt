/*
 * CTA label choice keyed by camel-case string. Matching is exact and case-sensitive, and unknown
 * input throws.
 */
package model.enums

enum class CtaTextType(val rawValue: String) {
    ShopNow("shopNow"),
    AddToCart("addToCart");

    companion object {
        fun fromRawValue(rawValue: String?): CtaTextType? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }
    }
}
