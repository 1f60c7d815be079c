/*
 * Pairs the nested and stacked modes with their string forms; fromRawValue returns null for null
 * and throws NoSuchElementException on an unmatched string.
 */
package model.enums

enum class NestingMode(val rawValue: String) {
    Nested("nested"),
    Stacked("stacked");

    companion object {
        fun fromRawValue(rawValue: String?): NestingMode? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toRawValue(value: NestingMode?): String? {
            return value?.rawValue
        }
    }
}
