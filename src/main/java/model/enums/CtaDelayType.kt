/*
 * Whether a CTA delay is constant or percentage, converted both ways. Null stays null, and unknown
 * text throws from first.
 */
package model.enums

enum class CtaDelayType(val rawValue: String) {
    Constant("constant"),
    Percentage("percentage");

    companion object {
        fun fromValue(rawValue: String?): CtaDelayType? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toValue(value: CtaDelayType?): String? = value?.rawValue
    }
}
