/*
 * Pairs the row, column and grid layouts with their string forms; null maps to null, while an
 * unmatched string makes fromRawValue throw.
 */
package model.enums

enum class LayoutType(val rawValue: String) {
    Row("row"),
    Column("column"),
    Grid("grid");

    companion object {
        fun fromRawValue(rawValue: String?): LayoutType? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toRawValue(value: LayoutType?): String? {
            return value?.rawValue
        }
    }
}
