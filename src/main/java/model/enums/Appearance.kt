/*
 * Light or dark appearance and its wire string. fromRawValue returns null for null and throws for
 * any unmatched string.
 */
package model.enums

enum class Appearance(val rawValue: String) {
    Light("light"),
    Dark("dark");

    companion object {
        fun fromRawValue(rawValue: String?): Appearance? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toRawValue(value: Appearance?): String? = value?.rawValue
    }
}
