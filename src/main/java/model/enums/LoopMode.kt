/*
 * What happens when a video ends, as a wire string. Null converts to null both ways, and unknown
 * text throws.
 */
package model.enums

enum class LoopMode(val rawValue: String) {
    Loop("loop"),
    AdvanceToNext("advanceToNext");

    companion object {
        fun fromValue(rawValue: String?): LoopMode? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toValue(value: LoopMode?): String? = value?.rawValue
    }
}
