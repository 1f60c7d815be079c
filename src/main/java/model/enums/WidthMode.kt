/*
 * Pairs each width mode with its string form and converts both ways, with null passing through as
 * null.
 */
package model.enums

enum class WidthMode(val rawValue: String) {
    FullWidth("fullWidth"),
    Compact("compact"),
    SizeToFit("sizeToFit");

    companion object {
        fun fromRawValue(rawValue: String?): WidthMode? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toRawValue(value: WidthMode?): String? {
            return value?.rawValue
        }

        /**
         * fromValue and toValue only delegate to the raw-value converters, so they behave the
         * same, including throwing on an unknown string.
         */
        fun fromValue(value: String?): WidthMode? = fromRawValue(value)

        fun toValue(value: WidthMode?): String? = toRawValue(value)
    }
}
