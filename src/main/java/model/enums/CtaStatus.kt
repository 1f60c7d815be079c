/*
 * Result state of a CTA and its string. Null parses to null, and any other unmatched string
 * throws.
 */
package model.enums

enum class CtaStatus(val rawValue: String) {
    Success("success"),
    Fail("fail"),
    Loading("loading");

    companion object {
        fun fromRawValue(rawValue: String?): CtaStatus? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }
    }
}
