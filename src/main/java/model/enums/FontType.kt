/*
 * Font choice and its wire string. fromRawValue matches exactly, so "SansSerif" throws where
 * "sansSerif" parses; toRawValue reverses it.
 */
package model.enums

enum class FontType(val rawValue: String) {
    DefaultBold("defaultBold"),
    SansSerif("sansSerif"),
    Serif("serif"),
    Monospace("monospace");

    companion object {
        fun fromRawValue(rawValue: String?): FontType? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toRawValue(value: FontType?): String? = value?.rawValue
    }
}
