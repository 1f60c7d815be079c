/*
 * Product card label and its string. Null gives null, and unmatched or differently cased text
 * throws NoSuchElementException.
 */
package model.enums

enum class ProductCardTextType(val rawValue: String) {
    BuyNow("buyNow"),
    ShopNow("shopNow");

    companion object {
        fun fromRawValue(rawValue: String?): ProductCardTextType? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }
    }
}
