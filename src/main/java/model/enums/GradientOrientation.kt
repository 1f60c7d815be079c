/*
 * Eight gradient directions keyed by camel-case strings. fromRawValue scans them in declaration
 * order, returns null for null and throws when nothing matches.
 */
package model.enums

enum class GradientOrientation(val rawValue: String) {
    TOP_BOTTOM("topBottom"),
    TR_BL("trBl"),
    RIGHT_LEFT("rightLeft"),
    BR_TL("brTl"),
    BOTTOM_TOP("bottomTop"),
    BL_TR("blTr"),
    LEFT_RIGHT("leftRight"),
    TL_BR("tlBr");

    companion object {
        fun fromRawValue(rawValue: String?): GradientOrientation? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }
    }
}
