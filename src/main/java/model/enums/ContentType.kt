/*
 * Pairs each content kind with its string form and converts both ways; a null input gives a null
 * output.
 */
package model.enums

enum class ContentType(val rawValue: String) {
    Discover("discover"),
    Channel("channel"),
    Playlist("playlist"),
    DynamicContent("dynamicContent"),
    PlaylistGroup("playlistGroup"),
    HashtagPlaylist("hashtagPlaylist"),
    Sku("sku"),
    ShareUrl("shareUrl"),
    SingleContent("singleContent");

    companion object {
        fun fromRawValue(rawValue: String?): ContentType? {
            rawValue ?: return null
            // Matching is exact and case-sensitive: "sku" gives Sku, but "SKU" or any unknown
            // string throws NoSuchElementException.
            return values().first { it.rawValue == rawValue }
        }

        fun toRawValue(value: ContentType?): String? {
            return value?.rawValue
        }
    }
}
