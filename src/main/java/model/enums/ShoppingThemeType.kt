/*
 * Shopping theme and its string. Null parses to null, and any unmatched string throws.
 */
package model.enums

enum class ShoppingThemeType(val rawValue: String) {
    Light("light"),
    Dark("dark");

    companion object {
        fun fromRawValue(rawValue: String?): ShoppingThemeType? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }
    }
}
