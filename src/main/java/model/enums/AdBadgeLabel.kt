/*
 * Maps the ad badge's wire strings to constants. Null gives null, and an unknown string throws
 * NoSuchElementException.
 */
package model.enums

enum class AdBadgeLabel(val rawValue: String) {
    Ad("ad"),
    Sponsored("sponsored");

    companion object {
        fun fromRawValue(rawValue: String?): AdBadgeLabel? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }
    }
}
