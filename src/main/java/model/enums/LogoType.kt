/*
 * Logo kind and its string. The parser is fromValue while the writer is toRawValue; null maps to
 * null, and unknown text throws.
 */
package model.enums

enum class LogoType(val rawValue: String) {
    Creator("creator"),
    ChannelAggregator("channelAggregator");

    companion object {
        fun fromValue(rawValue: String?): LogoType? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }

        fun toRawValue(value: LogoType?): String? = value?.rawValue
    }
}
