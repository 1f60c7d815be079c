/*
 * How a video starts on launch, parsed from its string. Null gives null, and exact matching means
 * unknown or differently cased text throws.
 */
package model.enums

enum class VideoLaunchBehavior(val rawValue: String) {
    Default("default"),
    MuteOnFirstLaunch("muteOnFirstLaunch");

    companion object {
        fun fromRawValue(rawValue: String?): VideoLaunchBehavior? {
            rawValue ?: return null
            return values().first { it.rawValue == rawValue }
        }
    }
}
