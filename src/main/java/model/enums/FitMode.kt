/*
 * How video fits its frame, converted to and from its string. Null maps to null, and unknown text
 * throws.
 */
package model.enums

enum class FitMode(val rawValue: String) {
    Fit("fit"),
    Full("full");

    companion object {
        fun fromValue(rawValue: String?): FitMode? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toValue(value: FitMode?): String? = value?.rawValue
    }
}
